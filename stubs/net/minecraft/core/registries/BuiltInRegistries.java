// Stand-in for Minecraft's BuiltInRegistries (not the game's code): the registries filled by Items, Blocks, EntityType and DataComponents.
package net.minecraft.core.registries;

import java.lang.invoke.MethodHandles;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Only four registries here; the game's BuiltInRegistries holds many more and fills them during
 * its bootstrap, not on a registry's first lookup.
 */
public final class BuiltInRegistries {
    // Each registry runs its filler class's static init on the first lookup.
    public static final Registry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK,
            Identifier.withDefaultNamespace("air"), load(Blocks.class));
    public static final Registry<Item> ITEM = new MappedRegistry<>(Registries.ITEM,
            Identifier.withDefaultNamespace("air"), load(Items.class));
    public static final Registry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE,
            Identifier.withDefaultNamespace("pig"), load(EntityType.class));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new MappedRegistry<>(
            Registries.DATA_COMPONENT_TYPE, null, load(DataComponents.class));

    private BuiltInRegistries() {
    }

    private static Runnable load(Class<?> filler) {
        return () -> {
            try {
                MethodHandles.lookup().ensureInitialized(filler);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        };
    }
}
