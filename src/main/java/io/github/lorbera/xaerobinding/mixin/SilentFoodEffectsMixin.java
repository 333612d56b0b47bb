package io.github.lorbera.xaerobinding.mixin;

import io.github.lorbera.xaerobinding.feature.SilentFoodTransaction;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Consumable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Consumable.class)
public abstract class SilentFoodEffectsMixin {
    /** No eating sound or particles for the player SilentFoodTransaction is feeding right now. */
    @Inject(method = "emitParticlesAndSounds", at = @At("HEAD"), cancellable = true)
    private void lorbera$silentMeal(RandomSource random, LivingEntity user, ItemStack stack, int particleCount, CallbackInfo ci) {
        if (SilentFoodTransaction.isSilent(user)) ci.cancel();
    }
}
