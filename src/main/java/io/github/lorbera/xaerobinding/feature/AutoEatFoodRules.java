/*
 * Decides which food auto eating may use and which of two foods is better. Configured ids are
 * normalized before they are compared with an item's registry key. A stack qualifies only when it
 * is consumable food with positive nutrition and passes the list chosen by the filter mode.
 * Ranking follows the configured priority, and a helper builds the item left behind after eating.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.config.AutoEatFilterMode;
import io.github.lorbera.xaerobinding.config.AutoEatFoodPriority;
import io.github.lorbera.xaerobinding.config.Configs;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.UseRemainder;

public final class AutoEatFoodRules {
    private AutoEatFoodRules() {}

    /**
     * Trims and lowercases before parsing, so " Minecraft:Apple" becomes "minecraft:apple" and a
     * bare "apple" gets the default namespace; null or unparseable input yields an empty string.
     */
    public static String normalizeId(String input) {
        if (input == null) return "";
        Identifier id = Identifier.tryParse(input.strip().toLowerCase(Locale.ROOT));
        return id == null ? "" : id.toString();
    }

    public static boolean isAllowed(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null || food.nutrition() <= 0) return false;
        if (!stack.has(DataComponents.CONSUMABLE)) return false;
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        boolean whitelist = Configs.AUTO_EAT_FILTER_MODE.getOptionListValue() == AutoEatFilterMode.WHITELIST;
        List<String> rules = whitelist ? Configs.AUTO_EAT_WHITELIST.getStrings() : Configs.AUTO_EAT_BLACKLIST.getStrings();
        boolean listed = rules.stream().map(AutoEatFoodRules::normalizeId).anyMatch(id::equals);
        // Eligible when listed in whitelist mode or unlisted in blacklist mode, so an empty
        // whitelist rejects every food and an empty blacklist rejects none.
        return whitelist == listed;
    }

    public static ItemStack useRemainder(ItemStack food) {
        UseRemainder remainder = food.get(DataComponents.USE_REMAINDER);
        // ItemStack.EMPTY when the food defines no remainder, otherwise a newly created stack.
        return remainder == null ? ItemStack.EMPTY : remainder.convertInto().create();
    }

    /**
     * True when candidate should replace current; anything beats an empty current, and
     * LEFT_TO_RIGHT otherwise keeps the first food found. Both stacks are expected to carry FOOD.
     */
    public static boolean isBetter(ItemStack candidate, ItemStack current, int hunger) {
        if (current.isEmpty()) return true;
        AutoEatFoodPriority strategy = (AutoEatFoodPriority) Configs.AUTO_EAT_PRIORITY.getOptionListValue();
        if (strategy == AutoEatFoodPriority.LEFT_TO_RIGHT) return false;
        FoodProperties next = candidate.get(DataComponents.FOOD);
        FoodProperties previous = current.get(DataComponents.FOOD);
        int nutritionOrder;
        if (strategy == AutoEatFoodPriority.SMART) {
            // Prefer food that does not overshoot the missing hunger
            boolean nextFits = next.nutrition() <= hunger;
            boolean previousFits = previous.nutrition() <= hunger;
            if (nextFits != previousFits) return nextFits;
            // Both fit: more nutrition wins, so with hunger 6 a 5 beats a 3. Both overshoot: less
            // wins, so with hunger 2 a 3 beats a 6.
            nutritionOrder = nextFits
                    ? Integer.compare(next.nutrition(), previous.nutrition())
                    : Integer.compare(previous.nutrition(), next.nutrition());
        } else {
            nutritionOrder = Integer.compare(next.nutrition(), previous.nutrition());
        }
        // Equal nutrition order falls back to higher saturation; a full tie keeps current.
        return nutritionOrder > 0 || nutritionOrder == 0 && next.saturation() > previous.saturation();
    }
}
