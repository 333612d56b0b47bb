// Stand-in for Minecraft's FluidRenderer (not the game's code): emits one flat top face per fluid block,
// relative to its chunk section, so callers see the vertices their consumer gets.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class FluidRenderer {
    private static final int FULL_BRIGHT = 240;

    public FluidRenderer(FluidStateModelSet models) {
    }

    /** The top face sits at amount / 9 of the block (8 gives 0.889); an empty fluid emits nothing. */
    public void tesselate(Level level, BlockPos pos, Function<ChunkSectionLayer, VertexConsumer> output,
            BlockState blockState, FluidState fluidState) {
        if (fluidState.isEmpty()) return;
        VertexConsumer consumer = output.apply(ChunkSectionLayer.TRANSLUCENT);
        float x = pos.getX() & 15;
        float y = (pos.getY() & 15) + fluidState.getAmount() / 9.0F;
        float z = pos.getZ() & 15;
        float[][] corners = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
        for (float[] corner : corners) {
            consumer.addVertex(x + corner[0], y, z + corner[1]).setColor(0xFFFFFFFF).setUv(corner[0], corner[1])
                    .setUv2(FULL_BRIGHT, FULL_BRIGHT).setNormal(0.0F, 1.0F, 0.0F);
        }
    }
}
