/*
 * Works out which glow colour, if any, applies to a rendered entity. reload flattens the enabled
 * entity and item rules into two immutable id-to-colour maps and publishes them together through
 * one volatile field, so a reader sees either the old pair or the new pair; block rules are
 * skipped. resolve checks the master switch and the all-entities mode before looking in the maps,
 * and builds them on first use.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.config.EntityGlowMode;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

public final class EntityGlowService {
    private record Rules(Map<String, Integer> entities, Map<String, Integer> items) {}
    private static volatile Rules rules;

    private EntityGlowService() {}

    public static void reload() {
        Map<String, Integer> entities = new HashMap<>();
        Map<String, Integer> items = new HashMap<>();
        for (EntityGlowRule rule : EntityGlowRule.loadAll()) {
            if (!rule.enabled()) continue;
            switch (rule.type()) {
                case ENTITY -> entities.put(rule.id().toString(), rule.color());
                case ITEM -> items.put(rule.id().toString(), rule.color());
                default -> {}
            }
        }
        rules = new Rules(Map.copyOf(entities), Map.copyOf(items));
    }

    public static Integer resolve(Entity entity) {
        if (!Configs.ENTITY_GLOW_HIGHLIGHT.getBooleanValue()) return null;
        if (Configs.ENTITY_GLOW_MODE.getOptionListValue() == EntityGlowMode.ALL) {
            // & binds tighter than |, so only the low 24 bits of the configured colour are kept
            // and alpha is forced to full: 0x00FF00 gives 0xFF00FF00.
            return 0xFF000000 | Configs.ENTITY_GLOW_ALL_COLOR.getIntegerValue() & 0xFFFFFF;
        }
        Rules current = rules;
        // Maps are built lazily on the first lookup if reload has not yet run.
        if (current == null) {
            reload();
            current = rules;
        }
        // A dropped item's own item id is tried first; when no item rule matches, lookup falls
        // through to the rule for the item entity's type.
        if (entity instanceof ItemEntity itemEntity) {
            String itemId = BuiltInRegistries.ITEM.getKey(itemEntity.getItem().getItem()).toString();
            Integer itemColor = current.items().get(itemId);
            if (itemColor != null) return itemColor;
        }
        String entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
        return current.entities().get(entityId);
    }

}
