// Stand-in for Minecraft's OrderedSubmitNodeCollector (not the game's code): the submissions the mod makes.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public interface OrderedSubmitNodeCollector {
    /** The last argument is the outline color (0 for none). */
    void submitBlockModel(PoseStack pose, RenderType renderType, List<BlockStateModelPart> parts, int[] tintLayers,
            int light, int overlay, int outlineColor);

    void submitCustomGeometry(PoseStack pose, RenderType renderType, SubmitNodeCollector.CustomGeometryRenderer renderer);

    /**
     * A label at attachment (relative to the pose); seeThrough draws it through walls. A default so
     * collectors that record no labels need not implement it.
     */
    default void submitNameTag(PoseStack pose, Vec3 attachment, int offset, Component text, boolean seeThrough,
            int light, double distanceToCameraSq, CameraRenderState camera) {
    }
}
