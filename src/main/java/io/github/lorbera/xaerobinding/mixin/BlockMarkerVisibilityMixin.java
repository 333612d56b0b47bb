/*
 * Stops a particle from being extracted for rendering when it is a block marker whose block
 * HoldToShow says to hide. Single-quad particles that are not markers fail the instanceof check
 * and render normally.
 */
package io.github.lorbera.xaerobinding.mixin;

import io.github.lorbera.xaerobinding.feature.HoldToShow;
import io.github.lorbera.xaerobinding.feature.MarkerBlock;

import net.minecraft.client.particle.SingleQuadParticle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SingleQuadParticle.class)
public abstract class BlockMarkerVisibilityMixin {
    @Inject(method = "extract", at = @At("HEAD"), cancellable = true)
    private void lorbera$hideReleasedMarkers(CallbackInfo ci) {
        if (this instanceof MarkerBlock marker && HoldToShow.hideMarker(marker.lorbera$markerBlock())) ci.cancel();
    }
}
