// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public record SystemToast(Component title, Component message) {
    /**
     * Ignores the id, which Minecraft's toast keeps.
     */
    public static void add(ToastComponent toasts, SystemToastId id, Component title, Component message) {
        toasts.addToast(new SystemToast(title, message));
    }

    public static final class SystemToastId {
        public static final SystemToastId PERIODIC_NOTIFICATION = new SystemToastId();
    }
}
