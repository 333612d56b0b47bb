// Stand-in for Minecraft's ItemEntityRenderer (not the game's code): fills a dropped item's render state, then
// draws it. The stand-in draws no item model.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

public class ItemEntityRenderer {
    public void extractRenderState(ItemEntity entity, ItemEntityRenderState state, float partialTick) {
        Entity camera = Minecraft.getInstance().getCameraEntity();
        state.distanceToCameraSq = camera == null ? 0.0D : entity.distanceToSqr(camera);
    }

    public void submit(ItemEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
    }
}
