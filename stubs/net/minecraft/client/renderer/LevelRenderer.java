// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    /** Gives the box's two corners, moved by the pose, to the consumer. */
    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box,
            float red, float green, float blue, float alpha) {
        PoseStack.Pose pose = poseStack.last();
        consumer.addVertex((float) (box.minX + pose.x()), (float) (box.minY + pose.y()), (float) (box.minZ + pose.z()));
        consumer.addVertex((float) (box.maxX + pose.x()), (float) (box.maxY + pose.y()), (float) (box.maxZ + pose.z()));
    }
}
