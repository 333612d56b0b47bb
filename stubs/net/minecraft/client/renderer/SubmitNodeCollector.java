// Stand-in for Minecraft's SubmitNodeCollector (not the game's code): an interface a host implements to record
// what a frame submits.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface SubmitNodeCollector extends OrderedSubmitNodeCollector {
    /** The collector for a later draw order. */
    OrderedSubmitNodeCollector order(int order);

    /** Writes vertices when the collector runs it; pose is the submitting pose at that time. */
    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
