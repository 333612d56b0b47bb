// Stand-in for Minecraft's UseRemainder component (not the game's code): what is left after using an item (a bowl after stew).
package net.minecraft.world.item.component;

import net.minecraft.world.item.ItemStackTemplate;

public record UseRemainder(ItemStackTemplate convertInto) {
}
