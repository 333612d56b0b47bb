package io.github.lorbera.xaerobinding.mixin;

import com.mojang.blaze3d.vertex.VertexConsumer;

import io.github.lorbera.xaerobinding.config.Configs;

import java.util.function.Function;

import net.minecraft.client.renderer.block.FluidRenderer;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FluidRenderer.class)
public abstract class FluidRenderFilterMixin {
    /**
     * Chunk sections are built through here, so a skipped fluid emits no vertices; the options take
     * effect when ConfigRenderingRefresh reloads the level renderer.
     */
    @Inject(method = "tesselate", at = @At("HEAD"), cancellable = true)
    private void lorbera$skipFluid(Level level, BlockPos pos, Function<ChunkSectionLayer, VertexConsumer> output,
            BlockState blockState, FluidState fluidState, CallbackInfo ci) {
        if (Configs.DISABLE_FLUID_RENDERING.getBooleanValue()
            || Configs.DISABLE_NON_SOURCE_FLUID_RENDERING.getBooleanValue() && !fluidState.isSource()) ci.cancel();
    }
}
