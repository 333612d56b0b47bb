// Stand-in for Minecraft's EntityType (not the game's code): a registered kind of entity with its size and a factory.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    // Animal food lists are data here: which items each animal accepts for feeding.
    public static final EntityType<Animal> COW = register("cow", "Cow", 0.9F, 1.4F,
            (type, level) -> new Animal(type, level, stack -> stack.is(Items.WHEAT)));
    public static final EntityType<Animal> PIG = register("pig", "Pig", 0.9F, 0.9F,
            (type, level) -> new Animal(type, level, stack -> stack.is(Items.CARROT)));
    public static final EntityType<Animal> SHEEP = register("sheep", "Sheep", 0.9F, 1.3F,
            (type, level) -> new Animal(type, level, stack -> stack.is(Items.WHEAT)));
    public static final EntityType<ItemEntity> ITEM = register("item", "Item", 0.25F, 0.25F, ItemEntity::new);
    public static final EntityType<WitherBoss> WITHER = register("wither", "Wither", 0.9F, 3.5F, WitherBoss::new);
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", "Ender Dragon", 16.0F, 8.0F, EnderDragon::new);
    public static final EntityType<Boat> OAK_BOAT = register("oak_boat", "Oak Boat", 1.375F, 0.5625F, Boat::new);
    // Players are made with their own constructors (LocalPlayer, ServerPlayer), not by the type.
    public static final EntityType<Player> PLAYER = register("player", "Player", 0.6F, 1.8F, null);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String path, String englishName, float width, float height,
            EntityFactory<T> factory) {
        EntityType<T> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, path, new EntityType<>(factory, width, height));
        Language.addBuiltIn("entity.minecraft." + path, englishName);
        return type;
    }

    /** A new entity of this type in the level (not yet added to it), or null for types without a factory. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public String getDescriptionId() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(this).toLanguageKey("entity");
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return height * 0.85F;
    }

    @Override
    public String toString() {
        return "EntityType{" + BuiltInRegistries.ENTITY_TYPE.getKey(this) + "}";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
