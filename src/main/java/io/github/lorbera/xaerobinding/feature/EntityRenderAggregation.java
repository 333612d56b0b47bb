package io.github.lorbera.xaerobinding.feature;

import java.util.List;

import net.minecraft.world.entity.item.ItemEntity;

/**
 * Groups of dropped items drawn as one. This mod has no aggregation option, so every item is its
 * own group: nothing is hidden and the members of an item are the item itself.
 */
public final class EntityRenderAggregation {
    private static final EntityRenderAggregation INSTANCE = new EntityRenderAggregation();

    private EntityRenderAggregation() {
    }

    public static EntityRenderAggregation getInstance() {
        return INSTANCE;
    }

    public boolean shouldHide(ItemEntity item) {
        return false;
    }

    public List<Integer> getItemMemberIds(ItemEntity item) {
        return List.of(item.getId());
    }
}
