package io.github.lorbera.xaerobinding.mixin;

import io.github.lorbera.xaerobinding.feature.EntityRenderDisableService;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderDispatcher.class)
public abstract class EntityRenderFilterMixin {
    /**
     * Every entity the level draws passes this decision, so a filtered one is skipped before
     * culling; the service itself spares the player and the camera entity.
     */
    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private <E extends Entity> void lorbera$hideFiltered(E entity, Frustum frustum, double camX, double camY, double camZ,
            CallbackInfoReturnable<Boolean> cir) {
        if (EntityRenderDisableService.shouldHide(entity)) cir.setReturnValue(false);
    }
}
