// Stand-in for Minecraft's Blocks (not the game's code): the few blocks this stand-in registers.
package net.minecraft.world.level.block;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.world.level.material.FluidState;

/**
 * Registers a few blocks and puts each one's English name, built from its path, into the built-in
 * language table rather than reading it from language files.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Block.Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Block.Properties.of()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Block.Properties.of()));
    public static final Block OAK_LOG = register("oak_log", new Block(Block.Properties.of()));
    public static final Block WATER = register("water", new Block(Block.Properties.of().invisible().liquid(new FluidState(8, true))));
    public static final Block BARRIER = register("barrier", new Block(Block.Properties.of().invisible()));
    public static final Block LIGHT = register("light", new Block(Block.Properties.of().invisible()));
    public static final Block STRUCTURE_VOID = register("structure_void", new Block(Block.Properties.of().invisible()));
    public static final Block CHEST = register("chest", new Block(Block.Properties.of()));
    public static final Block ENDER_CHEST = register("ender_chest", new Block(Block.Properties.of()));
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock(Block.Properties.of()));
    public static final Block EMERALD_BLOCK = register("emerald_block", new Block(Block.Properties.of()));

    private Blocks() {
    }

    private static Block register(String path, Block block) {
        Language.addBuiltIn("block.minecraft." + path, englishName(path));
        return Registry.register(BuiltInRegistries.BLOCK, path, block);
    }

    /** "ender_chest" -> "Ender Chest": the English name of a stand-in entry. */
    public static String englishName(String path) {
        return Arrays.stream(path.split("_"))
                .map(word -> word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1))
                .collect(Collectors.joining(" "));
    }
}
