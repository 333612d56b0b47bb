/*
 * Three-entry malilib option-list value (minutes, seconds, ticks), saved as the lowercase string
 * and labelled under lorbera.option.item_despawn_format.
 */
package io.github.lorbera.xaerobinding.config;

import fi.dy.masa.malilib.config.IConfigOptionListEntry;
import fi.dy.masa.malilib.util.StringUtils;

public enum ItemDespawnTimeFormat implements IConfigOptionListEntry {

    MINUTES("minutes"),
    SECONDS("seconds"),
    TICKS("ticks");

    private final String value;

    ItemDespawnTimeFormat(final String value) {
        this.value = value;
    }

    @Override
    public String getStringValue() {
        return value;
    }

    @Override
    public String getDisplayName() {
        return StringUtils.translate("lorbera.option.item_despawn_format." + value);
    }

    @Override
    public ItemDespawnTimeFormat cycle(final boolean forward) {
        // Backward adds length minus one before the modulo: MINUTES backward is (0 + 2) % 3 = 2,
        // TICKS; TICKS forward is (2 + 1) % 3 = 0, MINUTES.
        return values()[(ordinal() + (forward ? 1 : values().length - 1)) % values().length];
    }

    @Override
    public ItemDespawnTimeFormat fromString(final String value) {
        // Case-insensitive, so SECONDS and seconds both parse; unmatched or null input falls back
        // to MINUTES.
        for (final ItemDespawnTimeFormat entry : values()) {
            if (entry.value.equalsIgnoreCase(value)) {
                return entry;
            }
        }

        return MINUTES;
    }
}
