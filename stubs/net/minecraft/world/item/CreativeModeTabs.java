// Stand-in for Minecraft's CreativeModeTabs (not the game's code): the creative inventory's tabs in order.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Holds eight always-shown tabs in a fixed list; Minecraft's own class also has combat,
 * ingredients and spawn-egg tabs, kept in a registry.
 */
public final class CreativeModeTabs {
    public static final CreativeModeTab BUILDING_BLOCKS = tab("buildingBlocks");
    public static final CreativeModeTab COLORED_BLOCKS = tab("coloredBlocks");
    public static final CreativeModeTab NATURAL_BLOCKS = tab("natural");
    public static final CreativeModeTab FUNCTIONAL_BLOCKS = tab("functional");
    public static final CreativeModeTab REDSTONE_BLOCKS = tab("redstone");
    public static final CreativeModeTab TOOLS_AND_UTILITIES = tab("tools");
    public static final CreativeModeTab FOOD_AND_DRINKS = tab("foodAndDrink");
    public static final CreativeModeTab SEARCH = tab("search");
    private static final List<CreativeModeTab> ALL = List.of(BUILDING_BLOCKS, COLORED_BLOCKS, NATURAL_BLOCKS,
            FUNCTIONAL_BLOCKS, REDSTONE_BLOCKS, TOOLS_AND_UTILITIES, FOOD_AND_DRINKS, SEARCH);

    private CreativeModeTabs() {
    }

    private static CreativeModeTab tab(String name) {
        return new CreativeModeTab(Component.translatable("itemGroup." + name), true);
    }

    public static List<CreativeModeTab> allTabs() {
        return ALL;
    }

    public static CreativeModeTab searchTab() {
        return SEARCH;
    }
}
