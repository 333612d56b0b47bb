/*
 * Holds the choices of the entity render disable mode, Configs.ENTITY_RENDER_DISABLE_MODE; each
 * constant keeps the lowercase text saved in the config file, which also ends its translation key.
 */
package io.github.lorbera.xaerobinding.config;

import fi.dy.masa.malilib.config.IConfigOptionListEntry;
import fi.dy.masa.malilib.util.StringUtils;

public enum EntityRenderDisableMode implements IConfigOptionListEntry {

    BLACKLIST("blacklist"),
    WHITELIST("whitelist"),
    NONE("none");

    private final String value;

    EntityRenderDisableMode(final String value) {
        this.value = value;
    }

    @Override
    public String getStringValue() {
        return value;
    }

    @Override
    public String getDisplayName() {
        return StringUtils.translate("lorbera.option.entity_render_disable_mode." + value);
    }

    /**
     * Example: backward from BLACKLIST (ordinal 0) gives (0 + 2) % 3 = 2, NONE; forward from NONE
     * gives (2 + 1) % 3 = 0, BLACKLIST.
     */
    @Override
    public EntityRenderDisableMode cycle(final boolean forward) {
        // Adding length - 1 instead of subtracting 1 keeps the index non-negative.
        return values()[(ordinal() + (forward ? 1 : values().length - 1)) % values().length];
    }

    /**
     * The fallback equals the option's default in Configs, so unreadable saved text loads as a
     * fresh setting would.
     */
    @Override
    public EntityRenderDisableMode fromString(final String value) {
        // Matching is case-insensitive, and null matches nothing.
        for (final EntityRenderDisableMode entry : values()) {
            if (entry.value.equalsIgnoreCase(value)) {
                return entry;
            }
        }

        // Unknown or null text resolves to BLACKLIST.
        return BLACKLIST;
    }
}
