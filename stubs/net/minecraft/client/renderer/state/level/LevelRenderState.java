// Stand-in for Minecraft's LevelRenderState (not the game's code): the per-frame values the mod reads and sets.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    /** Null until the host fills in the frame's camera. */
    public CameraRenderState cameraRenderState;
    public boolean shouldShowEntityOutlines;
}
