// Stand-in for Minecraft's CameraRenderState (not the game's code): where the camera is this frame.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
    public Vec3 pos;

    public CameraRenderState(Vec3 pos) {
        this.pos = pos;
    }
}
