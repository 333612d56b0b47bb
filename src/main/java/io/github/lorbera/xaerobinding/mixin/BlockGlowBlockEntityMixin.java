package io.github.lorbera.xaerobinding.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import io.github.lorbera.xaerobinding.feature.BlockGlowService;
import io.github.lorbera.xaerobinding.feature.BlockGlowSubmitCollector;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(BlockEntityRenderDispatcher.class)
public abstract class BlockGlowBlockEntityMixin {
    // A block entity (chest, shulker box) is drawn by its renderer rather than the block model, so
    // at a glowing position its renderer gets a collector that gives its models the rule's outline.
    @ModifyVariable(method = "submit", at = @At("HEAD"), argsOnly = true)
    private SubmitNodeCollector lorbera$glowCollector(SubmitNodeCollector collector,
            @Local(argsOnly = true) BlockEntityRenderState state) {
        int color = BlockGlowService.getInstance().colorAt(state.blockPos);
        return color == 0 ? collector : BlockGlowSubmitCollector.wrap(collector, color);
    }
}
