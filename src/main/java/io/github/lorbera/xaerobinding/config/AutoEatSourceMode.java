/*
 * Holds the choices of the auto-eat source option, Configs.AUTO_EAT_SOURCE; each constant keeps
 * the lowercase text saved in the config file, which also ends its translation key.
 */
package io.github.lorbera.xaerobinding.config;

import fi.dy.masa.malilib.config.IConfigOptionListEntry;
import fi.dy.masa.malilib.util.StringUtils;

public enum AutoEatSourceMode implements IConfigOptionListEntry {

    HOTBAR("hotbar"),
    INVENTORY("inventory"),
    QUICK_SHULKER("quick_shulker");

    private final String value;

    AutoEatSourceMode(final String value) {
        this.value = value;
    }

    @Override
    public String getStringValue() {
        return value;
    }

    @Override
    public String getDisplayName() {
        return StringUtils.translate("lorbera.option.auto_eat_source." + value);
    }

    /**
     * Example: backward from HOTBAR (ordinal 0) gives (0 + 2) % 3 = 2, QUICK_SHULKER; forward from
     * QUICK_SHULKER gives (2 + 1) % 3 = 0, HOTBAR.
     */
    @Override
    public AutoEatSourceMode cycle(final boolean forward) {
        // Adding length - 1 instead of subtracting 1 keeps the index non-negative.
        return values()[(ordinal() + (forward ? 1 : values().length - 1)) % values().length];
    }

    /**
     * The fallback equals the option's default in Configs, so unreadable saved text loads as a
     * fresh setting would.
     */
    @Override
    public AutoEatSourceMode fromString(final String value) {
        // Matching is case-insensitive, and null matches nothing.
        for (final AutoEatSourceMode entry : values()) {
            if (entry.value.equalsIgnoreCase(value)) {
                return entry;
            }
        }

        // Unknown or null text resolves to HOTBAR.
        return HOTBAR;
    }
}
