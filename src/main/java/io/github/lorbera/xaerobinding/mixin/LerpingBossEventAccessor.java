package io.github.lorbera.xaerobinding.mixin;

import net.minecraft.client.gui.components.LerpingBossEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The bar's progress lerps toward its target; merging and health labels need the target itself.
 */
@Mixin(LerpingBossEvent.class)
public interface LerpingBossEventAccessor {
    @Accessor("targetPercent")
    float lorbera$getTargetPercent();
}
