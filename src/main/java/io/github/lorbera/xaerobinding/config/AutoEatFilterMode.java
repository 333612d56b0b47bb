/*
 * Two-entry malilib option-list value, whitelist or blacklist, labelled under
 * lorbera.option.auto_eat_filter plus the stored string.
 */
package io.github.lorbera.xaerobinding.config;

import fi.dy.masa.malilib.config.IConfigOptionListEntry;
import fi.dy.masa.malilib.util.StringUtils;

public enum AutoEatFilterMode implements IConfigOptionListEntry {
    WHITELIST("whitelist"),
    BLACKLIST("blacklist");

    private final String value;

    AutoEatFilterMode(final String value) {
        this.value = value;
    }

    @Override
    public String getStringValue() {
        return value;
    }

    @Override
    public String getDisplayName() {
        return StringUtils.translate("lorbera.option.auto_eat_filter." + value);
    }

    @Override
    public AutoEatFilterMode cycle(final boolean forward) {
        // With two entries both directions give the other one, so forward is ignored.
        return this == WHITELIST ? BLACKLIST : WHITELIST;
    }

    @Override
    public AutoEatFilterMode fromString(final String value) {
        // Case-insensitive; any text other than blacklist, null included, falls back to WHITELIST.
        return "blacklist".equalsIgnoreCase(value) ? BLACKLIST : WHITELIST;
    }
}
