/*
 * Holds the choices of the range-feeding list mode, Configs.RANGE_FEEDING_LIST_MODE; each constant
 * keeps the lowercase text saved in the config file, which also ends its translation key.
 */
package io.github.lorbera.xaerobinding.config;

import fi.dy.masa.malilib.config.IConfigOptionListEntry;
import fi.dy.masa.malilib.util.StringUtils;

public enum RangeFeedingListMode implements IConfigOptionListEntry {

    NONE("none"),
    BLACKLIST("blacklist"),
    WHITELIST("whitelist");

    /**
     * Saved text comes from this value, not the ordinal, so reordering the constants changes only
     * the cycle order.
     */
    private final String value;

    RangeFeedingListMode(final String value) {
        this.value = value;
    }

    @Override
    public String getStringValue() {
        return value;
    }

    @Override
    public String getDisplayName() {
        return StringUtils.translate("lorbera.option.range_feeding_list_mode." + value);
    }

    /**
     * Example: forward from WHITELIST (ordinal 2) gives (2 + 1) % 3 = 0, NONE; backward from NONE
     * gives (0 + 2) % 3 = 2, WHITELIST.
     */
    @Override
    public RangeFeedingListMode cycle(final boolean forward) {
        // Adding length - 1 instead of subtracting 1 keeps the index non-negative.
        return values()[(ordinal() + (forward ? 1 : values().length - 1)) % values().length];
    }

    /**
     * The fallback equals the option's default in Configs, so unreadable saved text loads as a
     * fresh setting would.
     */
    @Override
    public RangeFeedingListMode fromString(final String value) {
        // Matching is case-insensitive, and null matches nothing.
        for (final RangeFeedingListMode entry : values()) {
            if (entry.value.equalsIgnoreCase(value)) {
                return entry;
            }
        }

        // Unknown or null text resolves to NONE.
        return NONE;
    }
}
