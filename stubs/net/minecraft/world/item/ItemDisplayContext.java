// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    GUI,
    GROUND,
    FIXED,
    THIRD_PERSON_RIGHT_HAND,
    FIRST_PERSON_RIGHT_HAND
}
