// Stand-in for Minecraft's PoseStack (not the game's code): a stack of real JOML matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        Pose top = poses.peek();
        poses.push(new Pose(new Matrix4f(top.pose()), new Matrix3f(top.normal())));
    }

    public void popPose() {
        // The root pose stays, as popping it would leave nothing to draw with.
        if (poses.size() == 1) throw new IllegalStateException("PoseStack underflow");
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        poses.peek().pose().translate(x, y, z);
    }

    public void translate(Vec3 offset) {
        translate(offset.x, offset.y, offset.z);
    }

    public Pose last() {
        return poses.peek();
    }

    /** One level of the stack: the position matrix and the normal matrix. */
    public record Pose(Matrix4f pose, Matrix3f normal) {
    }
}
