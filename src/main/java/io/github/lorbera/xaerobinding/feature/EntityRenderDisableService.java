/*
 * Decides which entities the client hides from rendering, using a mode and two configured lists of
 * entity-type ids. reload resolves both lists to registered EntityType sets, logs each entry it
 * could not resolve, and swaps both sets in through one volatile field; before the first reload
 * both sets are empty. isFiltering is the overall gate, and shouldHide applies the current mode to
 * one entity.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.config.EntityRenderDisableMode;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityRenderDisableService {
    private record Rules(Set<EntityType<?>> whitelist, Set<EntityType<?>> blacklist) {}

    private static volatile Rules rules = new Rules(Set.of(), Set.of());

    private EntityRenderDisableService() {}

    public static void reload() {
        // Shared by both lists so that a single warning names every rejected entry, in input
        // order.
        LinkedHashSet<String> invalid = new LinkedHashSet<>();
        rules = new Rules(
            normalize(Configs.ENTITY_RENDER_DISABLE_WHITELIST.getStrings(), invalid),
            normalize(Configs.ENTITY_RENDER_DISABLE_BLACKLIST.getStrings(), invalid)
        );
        if (!invalid.isEmpty()) {
            XaeroWorldBinding.LOGGER.warn("Ignoring invalid or unregistered entity rendering IDs: {}", invalid);
        }
    }

    private static Set<EntityType<?>> normalize(List<String> entries, Set<String> invalid) {
        HashSet<EntityType<?>> types = new HashSet<>();
        for (String entry : entries) {
            if (entry == null || entry.isBlank()) continue;
            // Bare names get the minecraft namespace, so " Zombie" becomes minecraft:zombie; the
            // original untrimmed entry is what gets logged if it fails.
            String input = entry.trim().toLowerCase(Locale.ROOT);
            if (!input.contains(":")) input = "minecraft:" + input;
            Identifier id = Identifier.tryParse(input);
            if (id == null) {
                invalid.add(entry);
                continue;
            }
            // A well-formed id that names no registered entity type is also reported as invalid.
            Optional<EntityType<?>> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id);
            if (type.isPresent()) {
                types.add(type.get());
            } else {
                invalid.add(entry);
            }
        }
        return Set.copyOf(types);
    }

    public static boolean isFiltering() {
        // Filtering is off when the feature is disabled, when no level is loaded, or while
        // HoldToShow reports that rendering is restored.
        if (!Configs.CUSTOM_ENTITY_RENDER_DISABLE.getBooleanValue()
            || Minecraft.getInstance().level == null
            || HoldToShow.entityRenderingRestored()) {
            return false;
        }
        // In WHITELIST mode an empty list turns filtering off entirely rather than hiding nothing
        // entity by entity.
        return Configs.ENTITY_RENDER_DISABLE_MODE.getOptionListValue() != EntityRenderDisableMode.WHITELIST
            || !rules.whitelist.isEmpty();
    }

    public static boolean shouldHide(Entity entity) {
        if (entity == null || !isFiltering()) return false;
        Minecraft mc = Minecraft.getInstance();
        // The local player and the current camera entity are never hidden.
        if (entity == mc.player || entity == mc.getCameraEntity()) return false;
        // BLACKLIST hides every type except the listed ones, WHITELIST hides only the listed ones,
        // and NONE hides all other entities.
        return switch ((EntityRenderDisableMode) Configs.ENTITY_RENDER_DISABLE_MODE.getOptionListValue()) {
            case BLACKLIST -> !rules.blacklist.contains(entity.getType());
            case WHITELIST -> rules.whitelist.contains(entity.getType());
            case NONE -> true;
        };
    }
}
