// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.util;

public final class FastColor {
    public static final class ABGR32 {
        public static int alpha(int color) {
            return color >>> 24;
        }

        public static int blue(int color) {
            return color >> 16 & 0xFF;
        }

        public static int green(int color) {
            return color >> 8 & 0xFF;
        }

        public static int red(int color) {
            return color & 0xFF;
        }

        public static int transparent(int color) {
            return color & 0xFFFFFF;
        }

        public static int opaque(int color) {
            return color | 0xFF000000;
        }

        public static int color(int alpha, int blue, int green, int red) {
            return alpha << 24 | blue << 16 | green << 8 | red;
        }

        public static int color(int alpha, int color) {
            return alpha << 24 | color & 0xFFFFFF;
        }
    }
}
