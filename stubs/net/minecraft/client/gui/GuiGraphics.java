// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public int drawString(Font font, String text, int x, int y, int color) {
        return x;
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return x;
    }
}
