package io.github.lorbera.xaerobinding.mixin;

import io.github.lorbera.xaerobinding.feature.EntityGlowService;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderer.class)
public abstract class EntityGlowOutlineMixin {
    /**
     * Runs after the game chose the outline, so a matched entity shows one in its rule's color; with
     * no match (null) the game's own choice, such as the glowing effect, stays.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void lorbera$ruleOutline(Entity entity, EntityRenderState state, float partialTick, CallbackInfo ci) {
        Integer color = EntityGlowService.resolve(entity);
        if (color != null) state.outlineColor = color;
    }
}
