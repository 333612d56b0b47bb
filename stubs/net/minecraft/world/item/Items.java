// Stand-in for Minecraft's Items (not the game's code): the few items this stand-in registers, foods with their
// nutrition and saturation as data.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers a small set of items. Foods get only nutrition and saturation with the default
 * 1.6-second consumable, so the golden apple here grants none of the game's status effects.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STONE = registerBlock(Blocks.STONE, new Item.Properties());
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS, new Item.Properties());
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG, new Item.Properties());
    public static final Item CHEST = registerBlock(Blocks.CHEST, new Item.Properties());
    public static final Item ENDER_CHEST = registerBlock(Blocks.ENDER_CHEST, new Item.Properties());
    public static final Item SHULKER_BOX = registerBlock(Blocks.SHULKER_BOX, new Item.Properties().stacksTo(1));
    public static final Item EMERALD_BLOCK = registerBlock(Blocks.EMERALD_BLOCK, new Item.Properties());
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item BOWL = register("bowl", new Item(new Item.Properties()));
    public static final Item APPLE = register("apple", new Item(new Item.Properties().food(new FoodProperties(4, 2.4F))));
    public static final Item BREAD = register("bread", new Item(new Item.Properties().food(new FoodProperties(5, 6.0F))));
    public static final Item CARROT = register("carrot", new Item(new Item.Properties().food(new FoodProperties(3, 3.6F))));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties().food(new FoodProperties(8, 12.8F))));
    public static final Item GOLDEN_CARROT = register("golden_carrot", new Item(new Item.Properties().food(new FoodProperties(6, 14.4F))));
    public static final Item GOLDEN_APPLE = register("golden_apple",
            new Item(new Item.Properties().food(new FoodProperties(4, 9.6F, true))));
    public static final Item MUSHROOM_STEW = register("mushroom_stew",
            new Item(new Item.Properties().stacksTo(1).food(new FoodProperties(6, 7.2F)).usingConvertsTo(BOWL)));

    private Items() {
    }

    private static Item register(String path, Item item) {
        Language.addBuiltIn("item.minecraft." + path, Blocks.englishName(path));
        return Registry.register(BuiltInRegistries.ITEM, path, item);
    }

    private static Item registerBlock(Block block, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, properties));
    }
}
