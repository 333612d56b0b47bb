/*
 * Builds a per-item label snapshot from the timer service's text, placed 0.9 blocks above the
 * bounding box with the through-walls setting; null when there is no text.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.config.Configs;

public final class ItemDespawnLabelRenderer {
    private ItemDespawnLabelRenderer() {}

    public static ItemDespawnLabelState.Label snapshot(net.minecraft.world.entity.item.ItemEntity item) {
        net.minecraft.network.chat.Component text = ItemDespawnTimerService.getInstance().labelFor(item);
        return text == null ? null : new ItemDespawnLabelState.Label(text,
                new net.minecraft.world.phys.Vec3(0.0D, item.getBbHeight() + 0.9D, 0.0D),
                Configs.ITEM_DESPAWN_THROUGH_WALLS.getBooleanValue());
    }
}
