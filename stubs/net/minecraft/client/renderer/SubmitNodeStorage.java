// Stand-in for Minecraft's SubmitNodeStorage (not the game's code): keeps what a frame submits, in order, with
// the draw order it was submitted at, instead of drawing it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4f;

public class SubmitNodeStorage implements SubmitNodeCollector {
    /** One submission with a copy of its pose; a custom geometry one has its renderer and no parts. */
    public record Submission(int order, RenderType renderType, Matrix4f pose, List<BlockStateModelPart> parts,
            int light, int overlay, int outlineColor, CustomGeometryRenderer geometry) {
    }

    public final List<Submission> submissions;
    private final int order;

    public SubmitNodeStorage() {
        this(new ArrayList<>(), 0);
    }

    private SubmitNodeStorage(List<Submission> submissions, int order) {
        this.submissions = submissions;
        this.order = order;
    }

    @Override
    public OrderedSubmitNodeCollector order(int order) {
        return new SubmitNodeStorage(submissions, order);
    }

    @Override
    public void submitBlockModel(PoseStack pose, RenderType renderType, List<BlockStateModelPart> parts, int[] tintLayers,
            int light, int overlay, int outlineColor) {
        submissions.add(new Submission(order, renderType, new Matrix4f(pose.last().pose()), List.copyOf(parts), light,
                overlay, outlineColor, null));
    }

    @Override
    public void submitCustomGeometry(PoseStack pose, RenderType renderType, CustomGeometryRenderer renderer) {
        submissions.add(new Submission(order, renderType, new Matrix4f(pose.last().pose()), List.of(), 0, 0, 0, renderer));
    }
}
