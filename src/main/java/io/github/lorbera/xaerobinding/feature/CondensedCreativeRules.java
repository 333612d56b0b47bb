/*
 * Assigns creative-tab items to string group keys, or null to leave them ungrouped, by matching
 * registry paths against fixed word lists and, for block items, against vanilla block tags.
 * blockGroup picks a chain of rules from the tab, and the chains fall back on each other, mostly
 * ending in materialGroup. Keys carry a "wood:", "material:", "colored:" or "type:" prefix, and
 * materialTitle later turns a key into a display name.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.config.CondensedCreativeGrouping;
import io.github.lorbera.xaerobinding.config.Configs;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.properties.WoodType;

final class CondensedCreativeRules {
	/**
	 * Tabs whose block items can be grouped; blockGroup returns null for any other tab.
	 */
	private static final Set<String> TABS = Set.of(
			"building_blocks", "colored_blocks", "natural_blocks",
			"functional_blocks", "redstone_blocks", "search"
	);
	private static final List<String> COLORS = List.of(
			"light_gray", "light_blue", "white", "gray", "black", "brown", "red",
			"orange", "yellow", "lime", "green", "cyan", "blue", "purple",
			"magenta", "pink"
	);
	/**
	 * Wood type names with no namespace or the "minecraft:" one, with that prefix removed and
	 * sorted longest first, so materialGroup tries a longer name before a shorter one.
	 */
	private static final List<String> WOODS = WoodType.values()
			.map(WoodType::name)
			.filter(name -> !name.contains(":") || name.startsWith("minecraft:"))
			.map(name -> name.replace("minecraft:", ""))
			.sorted(Comparator.comparingInt(String::length).reversed())
			.toList();
	/**
	 * Whole suffixes that, after a wood name and an underscore, place a path in that wood's group.
	 */
	private static final Set<String> WOOD_FORMS = Set.of(
			"log", "wood", "stem", "hyphae", "planks", "stairs", "slab", "fence",
			"fence_gate", "door", "trapdoor", "pressure_plate", "button", "sign",
			"hanging_sign", "shelf", "leaves", "sapling", "propagule", "block",
			"mosaic", "mosaic_stairs", "mosaic_slab"
	);
	private static final Set<String> COLORED_FORMS = Set.of(
			"wool", "wool_stairs", "wool_slab", "carpet", "bed", "banner",
			"candle", "stained_glass", "stained_glass_pane", "terracotta",
			"glazed_terracotta", "concrete", "concrete_stairs", "concrete_slab",
			"concrete_powder", "shulker_box", "cushion"
	);
	/**
	 * The first entry whose hasPart check passes wins, so compounds come before their parts:
	 * "nether_brick_fence" also contains "_brick_", but it stops at "nether_brick".
	 */
	private static final List<String> MATERIALS = List.of(
			"red_sandstone", "sandstone", "end_stone", "nether_brick",
			"cobblestone", "blackstone", "deepslate", "prismarine", "granite",
			"diorite", "andesite", "basalt", "quartz", "tuff", "mud", "resin",
			"sulfur", "cinnabar", "copper", "iron", "gold", "netherite",
			"diamond", "emerald", "lapis", "redstone", "coal", "amethyst",
			"brick", "stone"
	);

	private CondensedCreativeRules() {
	}

	private static Identifier identifier(String path) {
		return Identifier.withDefaultNamespace(path);
	}

	/**
	 * In MATERIAL grouping mode the material match is tried first for every tab in TABS, and only
	 * a null result falls through to the tab's own rules.
	 */
	static String blockGroup(ItemStack stack, String path, String tab) {
		if (!TABS.contains(tab)) {
			return null;
		}

		if (Configs.CONDENSED_CREATIVE_GROUPING.getOptionListValue() == CondensedCreativeGrouping.MATERIAL) {
			String material = materialGroup(path);
			if (material != null) {
				return material;
			}
		}

		return switch (tab) {
			case "building_blocks" -> materialGroup(path);
			case "colored_blocks" -> coloredGroup(path);
			case "natural_blocks" -> naturalGroup(stack, path);
			case "functional_blocks" -> functionalGroup(stack, path);
			case "redstone_blocks" -> redstoneGroup(stack, path);
			case "search" -> searchGroup(stack, path);
			default -> null;
		};
	}

	/**
	 * Only the cushion, bundle and harness families are grouped: "red_bundle" strips to "bundle"
	 * and gives "colored:bundle", and an undyed "bundle" gives the same key.
	 */
	static String itemGroup(String path, String tab) {
		if (!Set.of("colored_blocks", "functional_blocks", "tools_and_utilities", "search").contains(tab)) {
			return null;
		}

		String family = withoutColor(path);
		return Set.of("cushion", "bundle", "harness").contains(family) ? "colored:" + family : null;
	}

	static Component materialTitle(String key, List<ItemStack> children) {
		String family = key.substring(key.indexOf(':') + 1);
		// The text after the first colon is the family, which is mapped to a representative item
		// path, such as "wood:oak" to "oak_planks" or "material:iron" to "iron_block".
		String base = key.startsWith("wood:") ? family + "_planks" : switch (family) {
			case "nether_brick" -> "nether_bricks";
			case "wool" -> "white_wool";
			case "concrete" -> "white_concrete";
			case "resin" -> "resin_bricks";
			case "iron", "gold", "netherite", "diamond", "emerald", "lapis", "redstone", "coal", "amethyst", "copper" -> family + "_block";
			default -> family;
		};
		Item item = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(base));
		// A path with no registered item resolves to null or air, and the first child's name is
		// used instead, so children must then be non-empty.
		Component name = item == null || item == Items.AIR
				? children.getFirst().getHoverName() : item.getDefaultInstance().getHoverName();
		return Component.translatable("lorbera.feature.condensed_creative.material_group", name);
	}

	private static String materialGroup(String path) {
		// Checked first so that, for example, "infested_cobblestone" is not put into the stone
		// group by the part match below.
		if (path.startsWith("infested_")) {
			return "type:infested_blocks";
		}

		// Strips "stripped_" and then one dye color, so "stripped_oak_log" and "oak_log" both
		// become "oak_log".
		String normalized = withoutColor(path.startsWith("stripped_") ? path.substring(9) : path);
		for (String wood : WOODS) {
			if (normalized.startsWith(wood + "_") && WOOD_FORMS.contains(normalized.substring(wood.length() + 1))) {
				return "wood:" + wood;
			}
		}

		if (normalized.equals("bamboo")) {
			return "wood:bamboo";
		}
		if (Set.of("wool", "wool_stairs", "wool_slab", "carpet").contains(normalized)) {
			return "material:wool";
		}
		if (Set.of("concrete", "concrete_stairs", "concrete_slab", "concrete_powder").contains(normalized)) {
			return "material:concrete";
		}
		if (normalized.equals("terracotta") || normalized.equals("glazed_terracotta")) {
			return "material:terracotta";
		}
		if (Set.of("glass", "glass_pane", "stained_glass", "stained_glass_pane", "tinted_glass").contains(normalized)) {
			return "material:glass";
		}
		// Reduces an ore to its mineral: "deepslate_iron_ore" gives "iron" and "nether_gold_ore"
		// gives "gold". Minerals not in the list go on to the part match, which uses the raw path.
		if (path.endsWith("_ore")) {
			String ore = path.substring(0, path.length() - 4);
			if (ore.startsWith("deepslate_")) {
				ore = ore.substring(10);
			}
			if (ore.startsWith("nether_")) {
				ore = ore.substring(7);
			}
			if (MATERIALS.contains(ore)) {
				return "material:" + ore;
			}
		}

		for (String material : MATERIALS) {
			// The plural form is also accepted, so "bricks" matches "brick", which is renamed
			// "bricks", while cobblestone joins "stone".
			if (hasPart(path, material) || hasPart(path, material + "s")) {
				return "material:" + switch (material) {
					case "cobblestone" -> "stone";
					case "brick" -> "bricks";
					default -> material;
				};
			}
		}

		return null;
	}

	private static String coloredGroup(String path) {
		String family = withoutColor(path);
		return COLORED_FORMS.contains(family) ? "colored:" + family : null;
	}

	/**
	 * Vanilla block tags are tried before name patterns, in a fixed order, and anything unmatched
	 * goes to materialGroup.
	 */
	private static String naturalGroup(ItemStack stack, String path) {
		if (tag(stack, "ores")
				|| path.endsWith("_ore")
				|| path.equals("ancient_debris")
				|| path.startsWith("raw_") && path.endsWith("_block")) {
			return "type:ores";
		}

		if (tag(stack, "saplings")) {
			return "type:saplings";
		}
		if (tag(stack, "leaves")) {
			return "type:leaves";
		}
		if (tag(stack, "logs")) {
			return path.startsWith("stripped_") ? "type:stripped_logs" : "type:logs";
		}
		if (tag(stack, "flowers")) {
			return "type:flowers";
		}
		// Must come before the corals check, because hasPart(path, "coral") also matches
		// "brain_coral_block" through "_coral_".
		if (tag(stack, "coral_blocks") || hasPart(path, "coral_block")) {
			return "type:coral_blocks";
		}
		if (tag(stack, "corals") || hasPart(path, "coral") || hasPart(path, "coral_fan")) {
			return "type:corals";
		}
		if (tag(stack, "mushrooms") || path.endsWith("_fungus") || path.endsWith("_mushroom_block")) {
			return "type:mushrooms";
		}

		return materialGroup(path);
	}

	private static String functionalGroup(ItemStack stack, String path) {
		// Dyed families win first, for example "red_candle" gives "colored:candle".
		String colored = coloredGroup(path);
		if (colored != null) {
			return colored;
		}

		if (tag(stack, "wooden_shelves")) {
			return "type:shelves";
		}
		// Tested before plain signs because "_hanging_sign" also ends in "_sign".
		if (tag(stack, "ceiling_hanging_signs") || path.endsWith("_hanging_sign")) {
			return "type:hanging_signs";
		}
		if (tag(stack, "standing_signs") || path.endsWith("_sign")) {
			return "type:signs";
		}
		if (path.startsWith("infested_")) {
			return "type:infested_blocks";
		}
		if (hasPart(path, "copper_bulb")) {
			return "type:copper_bulbs";
		}
		if (hasPart(path, "golem_statue")) {
			return "type:golem_statues";
		}
		if (hasPart(path, "lightning_rod")) {
			return "type:lightning_rods";
		}
		if (tag(stack, "anvil")) {
			return "type:anvils";
		}
		if (tag(stack, "skulls")) {
			return "type:skulls";
		}
		if (path.equals("chest") || path.endsWith("_chest")) {
			return "type:chests";
		}
		if (path.equals("chain") || path.endsWith("_chain")) {
			return "type:chains";
		}
		if ((path.equals("lantern") || path.endsWith("_lantern"))
				&& !path.equals("sea_lantern") && !path.equals("jack_o_lantern")) {
			return "type:lanterns";
		}
		if (path.endsWith("_bars")) {
			return "type:bars";
		}

		return null;
	}

	private static String redstoneGroup(ItemStack stack, String path) {
		if (tag(stack, "buttons")) {
			return "type:buttons";
		}
		if (tag(stack, "pressure_plates")) {
			return "type:pressure_plates";
		}
		if (tag(stack, "trapdoors")) {
			return "type:trapdoors";
		}
		if (tag(stack, "doors")) {
			return "type:doors";
		}
		if (tag(stack, "fence_gates")) {
			return "type:fence_gates";
		}
		if (tag(stack, "rails")) {
			return "type:rails";
		}
		return functionalGroup(stack, path);
	}

	private static String searchGroup(ItemStack stack, String path) {
		// Search holds every item, so the colored, functional, redstone and natural rules are
		// tried in turn and the first non-null key is returned.
		String group = coloredGroup(path);
		if (group != null) {
			return group;
		}
		group = functionalGroup(stack, path);
		if (group != null) {
			return group;
		}
		group = redstoneGroup(stack, path);
		if (group != null) {
			return group;
		}
		return naturalGroup(stack, path);
	}

	private static boolean tag(ItemStack stack, String name) {
		// Only block items can match, through their block's vanilla tag; other items rely on path
		// patterns alone.
		return stack.getItem() instanceof BlockItem item
				&& item.getBlock().builtInRegistryHolder().is(TagKey.create(Registries.BLOCK, identifier(name)));
	}

	private static String withoutColor(String path) {
		// Removes only the first dye color found, plus its underscore: "light_blue_wool" gives
		// "wool", and a path with no color is returned unchanged.
		for (String color : COLORS) {
			if (path.startsWith(color + "_")) {
				return path.substring(color.length() + 1);
			}
		}
		return path;
	}

	private static boolean hasPart(String path, String part) {
		// Matches part only as whole underscore-separated words: "polished_granite_slab" contains
		// "granite", but "stonecutter" does not contain "stone".
		return path.equals(part)
				|| path.startsWith(part + "_")
				|| path.endsWith("_" + part)
				|| path.contains("_" + part + "_");
	}
}
