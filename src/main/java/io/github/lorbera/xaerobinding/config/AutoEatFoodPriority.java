/*
 * Holds the choices of the auto-eat food priority option, Configs.AUTO_EAT_PRIORITY; each constant
 * keeps the lowercase text saved in the config file, which also ends its translation key.
 */
package io.github.lorbera.xaerobinding.config;

import fi.dy.masa.malilib.config.IConfigOptionListEntry;
import fi.dy.masa.malilib.util.StringUtils;

public enum AutoEatFoodPriority implements IConfigOptionListEntry {

    LEFT_TO_RIGHT("left_to_right"),
    SMART("smart"),
    NUTRITION("nutrition");

    private final String value;

    AutoEatFoodPriority(final String value) {
        this.value = value;
    }

    @Override
    public String getStringValue() {
        return value;
    }

    @Override
    public String getDisplayName() {
        return StringUtils.translate("lorbera.option.auto_eat_priority." + value);
    }

    /**
     * Example: backward from NUTRITION (ordinal 2) gives (2 + 2) % 3 = 1, SMART; forward gives (2
     * + 1) % 3 = 0, LEFT_TO_RIGHT.
     */
    @Override
    public AutoEatFoodPriority cycle(final boolean forward) {
        // Adding length - 1 instead of subtracting 1 keeps the index non-negative.
        return values()[(ordinal() + (forward ? 1 : values().length - 1)) % values().length];
    }

    /**
     * The fallback equals the option's default in Configs, so unreadable saved text loads as a
     * fresh setting would.
     */
    @Override
    public AutoEatFoodPriority fromString(final String value) {
        // Matching is case-insensitive, and null matches nothing.
        for (final AutoEatFoodPriority entry : values()) {
            if (entry.value.equalsIgnoreCase(value)) {
                return entry;
            }
        }

        // Unknown or null text resolves to SMART.
        return SMART;
    }
}
