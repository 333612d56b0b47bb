// Stand-in for Minecraft's BlockEntityRenderState (not the game's code): what a frame draws of one block entity.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.BlockPos;

public class BlockEntityRenderState {
    public BlockPos blockPos;
}
