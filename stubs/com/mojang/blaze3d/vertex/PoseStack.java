// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** Keeps translations only. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(0, 0, 0));
    }

    public void pushPose() {
        poses.push(poses.peek());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        Pose last = poses.pop();
        poses.push(new Pose(last.x() + x, last.y() + y, last.z() + z));
    }

    public Pose last() {
        return poses.peek();
    }

    /**
     * The game's Pose holds pose and normal matrices; this one holds only an offset.
     */
    public record Pose(double x, double y, double z) {
    }
}
