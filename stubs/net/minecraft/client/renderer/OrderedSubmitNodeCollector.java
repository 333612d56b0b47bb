// Stand-in for Minecraft's OrderedSubmitNodeCollector (not the game's code): the submissions the mod makes.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;

public interface OrderedSubmitNodeCollector {
    /** The last argument is the outline color (0 for none). */
    void submitBlockModel(PoseStack pose, RenderType renderType, List<BlockStateModelPart> parts, int[] tintLayers,
            int light, int overlay, int outlineColor);

    void submitCustomGeometry(PoseStack pose, RenderType renderType, SubmitNodeCollector.CustomGeometryRenderer renderer);
}
