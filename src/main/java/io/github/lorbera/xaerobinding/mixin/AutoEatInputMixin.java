/*
 * Forwards two client player actions to the shared auto-eat service: clicks inside an open
 * container and attacks on an entity. Both hooks run at the head of the game mode's method, before
 * any vanilla logic, and never cancel it, so the action itself always proceeds.
 */
package io.github.lorbera.xaerobinding.mixin;

import io.github.lorbera.xaerobinding.feature.AutoEatService;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MultiPlayerGameMode.class)
public abstract class AutoEatInputMixin {
    /**
     * Fires for every container click, whatever the slot or button.
     */
    @Inject(method = "handleContainerInput", at = @At("HEAD"))
    private void lorbera$manualFoodMenuInput(int containerId, int slotId, int buttonNum, ContainerInput containerInput, Player player, CallbackInfo ci) {
        AutoEatService.getInstance().onManualContainerInput();
    }

    @Inject(method = "attack", at = @At("HEAD"))
    private void lorbera$pauseFoodForAttack(Player player, Entity target, CallbackInfo ci) {
        AutoEatService.getInstance().onAttack();
    }
}
