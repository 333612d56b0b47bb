package io.github.lorbera.xaerobinding.mixin;

import io.github.lorbera.xaerobinding.feature.ItemDespawnLabelState;

import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(ItemEntityRenderState.class)
public abstract class ItemDespawnLabelStateMixin implements ItemDespawnLabelState {
    /**
     * Set on every extraction, so a state reused for another item never keeps an old label.
     */
    @Unique private Label lorbera$despawnLabel;

    @Override
    public Label lorbera$getDespawnLabel() {
        return this.lorbera$despawnLabel;
    }

    @Override
    public void lorbera$setDespawnLabel(Label label) {
        this.lorbera$despawnLabel = label;
    }
}
