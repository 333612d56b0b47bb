package io.github.lorbera.xaerobinding.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import io.github.lorbera.xaerobinding.feature.SwingVisualTracker;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ItemInHandRenderer.class)
public abstract class SwingHideMixin {
    /**
     * The swing progress is the third float argument (after partial tick and pitch); 0 draws the
     * hand at rest, so a hidden swing shows no animation while the swing itself still happens.
     */
    @ModifyVariable(method = "renderArmWithItem", at = @At("HEAD"), argsOnly = true, ordinal = 2)
    private float lorbera$hideSwing(float swingProgress, @Local(argsOnly = true) InteractionHand hand) {
        return SwingVisualTracker.hide(hand) ? 0F : swingProgress;
    }
}
