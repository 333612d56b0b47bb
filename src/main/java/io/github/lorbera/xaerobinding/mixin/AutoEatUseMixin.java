package io.github.lorbera.xaerobinding.mixin;

import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import io.github.lorbera.xaerobinding.feature.AutoEatService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Minecraft.class)
public abstract class AutoEatUseMixin {
    /** The game releases a used item while the use key is up; Auto Eat eats without the key. */
    @WrapWithCondition(method = "handleKeybinds", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/client/multiplayer/MultiPlayerGameMode;releaseUsingItem(Lnet/minecraft/world/entity/player/Player;)V"))
    private boolean lorbera$keepAutoEatUse(MultiPlayerGameMode gameMode, Player player) {
        return !(player instanceof LocalPlayer local && AutoEatService.getInstance().ownsUse(local));
    }
}
