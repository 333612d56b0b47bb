/*
 * Three-entry malilib option-list value (auto, servux, estimate), stored as that lowercase string
 * and labelled under lorbera.option.item_despawn_source.
 */
package io.github.lorbera.xaerobinding.config;

import fi.dy.masa.malilib.config.IConfigOptionListEntry;
import fi.dy.masa.malilib.util.StringUtils;

public enum ItemDespawnDataSource implements IConfigOptionListEntry {

    AUTO("auto"),
    SERVUX("servux"),
    ESTIMATE("estimate");

    private final String value;

    ItemDespawnDataSource(final String value) {
        this.value = value;
    }

    @Override
    public String getStringValue() {
        return value;
    }

    @Override
    public String getDisplayName() {
        return StringUtils.translate("lorbera.option.item_despawn_source." + value);
    }

    @Override
    public ItemDespawnDataSource cycle(final boolean forward) {
        // Wraps both ways by adding length minus one rather than subtracting: ESTIMATE forward is
        // (2 + 1) % 3 = 0, AUTO; AUTO backward is (0 + 2) % 3 = 2, ESTIMATE.
        return values()[(ordinal() + (forward ? 1 : values().length - 1)) % values().length];
    }

    @Override
    public ItemDespawnDataSource fromString(final String value) {
        for (final ItemDespawnDataSource entry : values()) {
            if (entry.value.equalsIgnoreCase(value)) {
                return entry;
            }
        }

        // Reached for null or unrecognised text, so a bad config value reads as AUTO.
        return AUTO;
    }
}
