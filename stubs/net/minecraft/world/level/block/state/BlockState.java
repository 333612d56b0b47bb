// Stand-in for Minecraft's BlockState (not the game's code): a block's state; this stand-in has one state per block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public final class BlockState {
    private final Block owner;

    public BlockState(Block owner) {
        this.owner = owner;
    }

    public Block getBlock() {
        return owner;
    }

    public boolean isAir() {
        return owner.isAir();
    }

    public RenderShape getRenderShape() {
        return owner.getRenderShape(this);
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    /** A fixed per-position seed for picking random model variants; any stable mix of the coordinates serves. */
    public long getSeed(BlockPos pos) {
        long mixed = pos.getX() * 0x9E3779B97F4A7C15L ^ pos.getY() * 0xC2B2AE3D27D4EB4FL ^ pos.getZ() * 0x165667B19E3779F9L;
        return mixed ^ mixed >>> 29;
    }

    /** This stand-in has no blocks drawn off-centre. */
    public Vec3 getOffset(BlockPos pos) {
        return Vec3.ZERO;
    }

    @Override
    public String toString() {
        return owner.toString();
    }
}
