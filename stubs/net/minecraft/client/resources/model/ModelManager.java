// Stand-in for Minecraft's ModelManager (not the game's code): hands out the current model sets.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.FluidStateModelSet;

public class ModelManager {
    private BlockStateModelSet blockStateModelSet = new BlockStateModelSet();
    private final FluidStateModelSet fluidStateModelSet = new FluidStateModelSet();

    public BlockStateModelSet getBlockStateModelSet() {
        return blockStateModelSet;
    }

    public FluidStateModelSet getFluidStateModelSet() {
        return fluidStateModelSet;
    }
}
