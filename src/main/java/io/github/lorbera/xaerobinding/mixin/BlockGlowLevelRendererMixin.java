package io.github.lorbera.xaerobinding.mixin;

import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.PoseStack;

import io.github.lorbera.xaerobinding.feature.BlockGlowService;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class BlockGlowLevelRendererMixin {
    // The outline pass is chosen while entities are extracted, before anything is submitted, so
    // glowing blocks ask for it there as glowing entities do.
    @Inject(method = "extractVisibleEntities", at = @At("TAIL"))
    private void lorbera$blockOutlinePass(CallbackInfo ci, @Local(argsOnly = true) LevelRenderState state) {
        if (BlockGlowService.getInstance().hasMatches()) state.shouldShowEntityOutlines = true;
    }

    @Inject(method = "submitEntities", at = @At("TAIL"))
    private void lorbera$submitBlockOutlines(PoseStack pose, LevelRenderState state, SubmitNodeCollector collector,
            CallbackInfo ci) {
        BlockGlowService.getInstance().submitOutlines(state, collector);
    }
}
