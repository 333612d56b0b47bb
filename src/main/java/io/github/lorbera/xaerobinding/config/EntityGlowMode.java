/*
 * Two-entry malilib option-list value, all or single, whose label is translated from
 * lorbera.option.entity_glow_mode plus the stored value.
 */
package io.github.lorbera.xaerobinding.config;

import fi.dy.masa.malilib.config.IConfigOptionListEntry;
import fi.dy.masa.malilib.util.StringUtils;

public enum EntityGlowMode implements IConfigOptionListEntry {
    ALL("all"),
    SINGLE("single");

    private final String value;

    EntityGlowMode(final String value) {
        this.value = value;
    }

    @Override
    public String getStringValue() {
        return value;
    }

    @Override
    public String getDisplayName() {
        return StringUtils.translate("lorbera.option.entity_glow_mode." + value);
    }

    @Override
    public EntityGlowMode cycle(final boolean forward) {
        // Toggles whatever the direction.
        return this == ALL ? SINGLE : ALL;
    }

    @Override
    public EntityGlowMode fromString(final String value) {
        // Only single, in any case, gives SINGLE; every other string and null give ALL.
        return "single".equalsIgnoreCase(value) ? SINGLE : ALL;
    }
}
