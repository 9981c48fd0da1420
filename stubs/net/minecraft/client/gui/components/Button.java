// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {
    private final Component message;
    private final OnPress onPress;

    protected Button(Component message, OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public Component getMessage() {
        return message;
    }

    public void onPress() {
        onPress.onPress(this);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public record Builder(Component message, OnPress onPress) {
        /**
         * Ignores the bounds, which Minecraft's builder stores on the button.
         */
        public Builder bounds(int x, int y, int width, int height) {
            return this;
        }

        public Button build() {
            return new Button(message, onPress);
        }
    }
}
