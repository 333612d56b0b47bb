/*
 * Three-entry malilib option-list value (average, min, max) that cycles both ways and parses by
 * its stored string.
 */
package io.github.lorbera.xaerobinding.config;

import fi.dy.masa.malilib.config.IConfigOptionListEntry;
import fi.dy.masa.malilib.util.StringUtils;

public enum BossBarMergeProgressMode implements IConfigOptionListEntry {

    AVERAGE("average"),
    MIN("min"),
    MAX("max");

    private final String value;

    BossBarMergeProgressMode(final String value) {
        this.value = value;
    }

    @Override
    public String getStringValue() {
        return value;
    }

    @Override
    public String getDisplayName() {
        return StringUtils.translate("lorbera.option.boss_bar_progress." + value);
    }

    @Override
    public BossBarMergeProgressMode cycle(final boolean forward) {
        // Backward adds length minus one, which keeps the sum non-negative before the modulo:
        // AVERAGE backward is (0 + 2) % 3 = 2, MAX; MAX forward is (2 + 1) % 3 = 0, AVERAGE.
        return values()[(ordinal() + (forward ? 1 : values().length - 1)) % values().length];
    }

    @Override
    public BossBarMergeProgressMode fromString(final String value) {
        // Case-insensitive match on the stored string; unknown or null input falls through to
        // AVERAGE.
        for (final BossBarMergeProgressMode mode : values()) {
            if (mode.value.equalsIgnoreCase(value)) {
                return mode;
            }
        }

        return AVERAGE;
    }
}
