// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** One box, or none for the empty shape. */
public class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) {
        this.box = box;
    }

    public boolean isEmpty() {
        return box == null;
    }
}
