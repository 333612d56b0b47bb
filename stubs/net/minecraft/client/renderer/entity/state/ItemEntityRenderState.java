// Stand-in for Minecraft's ItemEntityRenderState (not the game's code): the render state of a dropped item.
// It implements the mod's ItemDespawnLabelState itself, in place of the woven ItemDespawnLabelStateMixin.
package net.minecraft.client.renderer.entity.state;

import io.github.lorbera.xaerobinding.feature.ItemDespawnLabelState;

public class ItemEntityRenderState extends EntityRenderState implements ItemDespawnLabelState {
    private Label despawnLabel;

    @Override
    public Label lorbera$getDespawnLabel() {
        return despawnLabel;
    }

    @Override
    public void lorbera$setDespawnLabel(Label label) {
        despawnLabel = label;
    }
}
