/*
 * Two option values, TAB and MATERIAL, for a malilib option-list setting; each constant's string
 * is both the text saved and read back by fromString and the suffix of its translation key, and
 * cycling flips to the other constant.
 */
package io.github.lorbera.xaerobinding.config;

import fi.dy.masa.malilib.config.IConfigOptionListEntry;
import fi.dy.masa.malilib.util.StringUtils;

public enum CondensedCreativeGrouping implements IConfigOptionListEntry {
    TAB("tab"),
    MATERIAL("material");

    private final String value;

    CondensedCreativeGrouping(final String value) {
        this.value = value;
    }

    @Override
    public String getStringValue() {
        return value;
    }

    @Override
    public String getDisplayName() {
        return StringUtils.translate("lorbera.option.condensed_creative_grouping." + value);
    }

    @Override
    public CondensedCreativeGrouping cycle(final boolean forward) {
        // With only two constants, both directions give the other one: TAB gives MATERIAL and
        // MATERIAL gives TAB.
        return this == TAB ? MATERIAL : TAB;
    }

    @Override
    public CondensedCreativeGrouping fromString(final String value) {
        // Null or any text other than "material" (case-insensitive) falls back to TAB.
        return "material".equalsIgnoreCase(value) ? MATERIAL : TAB;
    }
}
