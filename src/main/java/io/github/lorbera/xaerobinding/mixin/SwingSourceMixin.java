package io.github.lorbera.xaerobinding.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.lorbera.xaerobinding.feature.SwingVisualTracker;
import io.github.lorbera.xaerobinding.feature.SwingVisualTracker.Source;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Minecraft.class)
public abstract class SwingSourceMixin {
    /**
     * The attack click both attacks and swings, so the whole call runs in the ATTACK context; the
     * finally restores it even when the call throws.
     */
    @WrapMethod(method = "startAttack")
    private boolean lorbera$attack(Operation<Boolean> original) {
        Source previous = SwingVisualTracker.enter(Source.ATTACK);
        try {
            return original.call();
        } finally {
            SwingVisualTracker.restore(previous);
        }
    }

    /** Item use and entity or block interaction all start here. */
    @WrapMethod(method = "startUseItem")
    private void lorbera$interact(Operation<Void> original) {
        Source previous = SwingVisualTracker.enter(Source.INTERACT);
        try {
            original.call();
        } finally {
            SwingVisualTracker.restore(previous);
        }
    }

    /** Reported after the swing, so the tracker records the swing just started. */
    @WrapOperation(method = {"startAttack", "startUseItem"}, at = @At(value = "INVOKE",
        target = "Lnet/minecraft/client/player/LocalPlayer;swing(Lnet/minecraft/world/InteractionHand;)V"))
    private void lorbera$reportSwing(LocalPlayer player, InteractionHand hand, Operation<Void> original) {
        original.call(player, hand);
        SwingVisualTracker.started(player);
    }
}
