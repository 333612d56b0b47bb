/*
 * Remembers which block each block marker particle was built from and exposes it through the
 * MarkerBlock interface. The visibility mixin reads this value later, for each render extraction,
 * to decide whether the marker is drawn.
 */
package io.github.lorbera.xaerobinding.mixin;

import io.github.lorbera.xaerobinding.feature.MarkerBlock;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.BlockMarker;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockMarker.class)
public abstract class BlockMarkerStateMixin implements MarkerBlock {
    /**
     * Stays null until the constructor's tail runs, and is assigned only there.
     */
    @Unique private Block lorbera$block;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void lorbera$rememberBlock(ClientLevel level, double x, double y, double z, BlockState blockState, CallbackInfo ci) {
        this.lorbera$block = blockState.getBlock();
    }

    @Override
    public Block lorbera$markerBlock() {
        return this.lorbera$block;
    }
}
