package io.github.lorbera.xaerobinding.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.lorbera.xaerobinding.feature.ItemDespawnLabelRenderer;
import io.github.lorbera.xaerobinding.feature.ItemDespawnLabelState;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntityRenderer.class)
public abstract class ItemDespawnLabelRenderMixin {
    /**
     * The label is read on the client thread while the entity is at hand; drawing later uses only
     * this snapshot on the state.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/item/ItemEntity;Lnet/minecraft/client/renderer/entity/state/ItemEntityRenderState;F)V",
            at = @At("TAIL"))
    private void lorbera$snapshotDespawnLabel(ItemEntity item, ItemEntityRenderState state, float partialTick, CallbackInfo ci) {
        ((ItemDespawnLabelState) state).lorbera$setDespawnLabel(ItemDespawnLabelRenderer.snapshot(item));
    }

    /**
     * TAIL, after the item itself, so the pose is back at the entity and the attachment is relative to it.
     */
    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/ItemEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
            at = @At("TAIL"))
    private void lorbera$submitDespawnLabel(ItemEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
            CameraRenderState camera, CallbackInfo ci) {
        ItemDespawnLabelState.Label label = ((ItemDespawnLabelState) state).lorbera$getDespawnLabel();
        if (label != null) collector.submitNameTag(poseStack, label.attachment(), 0, label.text(), label.throughWalls(),
                state.lightCoords, state.distanceToCameraSq, camera);
    }
}
