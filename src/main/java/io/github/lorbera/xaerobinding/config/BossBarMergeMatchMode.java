/*
 * Two-entry malilib option-list value, name_style or name, whose label is translated from
 * lorbera.option.boss_bar_match plus that value.
 */
package io.github.lorbera.xaerobinding.config;

import fi.dy.masa.malilib.config.IConfigOptionListEntry;
import fi.dy.masa.malilib.util.StringUtils;

public enum BossBarMergeMatchMode implements IConfigOptionListEntry {

    NAME_STYLE("name_style"),
    NAME("name");

    private final String value;

    BossBarMergeMatchMode(final String value) {
        this.value = value;
    }

    @Override
    public String getStringValue() {
        return value;
    }

    @Override
    public String getDisplayName() {
        return StringUtils.translate("lorbera.option.boss_bar_match." + value);
    }

    @Override
    public BossBarMergeMatchMode cycle(final boolean forward) {
        // Forward is ignored, since toggling between two entries is the same either way.
        return this == NAME_STYLE ? NAME : NAME_STYLE;
    }

    @Override
    public BossBarMergeMatchMode fromString(final String value) {
        // Only name, in any case, gives NAME; anything else, null included, gives NAME_STYLE.
        return "name".equalsIgnoreCase(value) ? NAME : NAME_STYLE;
    }
}
