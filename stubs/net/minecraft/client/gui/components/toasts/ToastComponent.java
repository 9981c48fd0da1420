// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

/** Keeps every toast added, oldest first. */
public class ToastComponent {
    public final List<SystemToast> toasts = new ArrayList<>();

    public void addToast(SystemToast toast) {
        toasts.add(toast);
    }
}
