/*
 * Two-entry malilib option-list value, server_first or personal_first, labelled under
 * lorbera.option.conflux_map_waypoint_order plus that value.
 */
package io.github.lorbera.xaerobinding.config;

import fi.dy.masa.malilib.config.IConfigOptionListEntry;
import fi.dy.masa.malilib.util.StringUtils;

public enum ConfluxMapWaypointOrder implements IConfigOptionListEntry {
    SERVER_FIRST("server_first"),
    PERSONAL_FIRST("personal_first");

    private final String value;

    ConfluxMapWaypointOrder(String value) {
        this.value = value;
    }

    @Override public String getStringValue() { return value; }

    @Override public String getDisplayName() {
        return StringUtils.translate("lorbera.option.conflux_map_waypoint_order." + value);
    }

    @Override public ConfluxMapWaypointOrder cycle(boolean forward) {
        // Direction is ignored; each call toggles.
        return this == SERVER_FIRST ? PERSONAL_FIRST : SERVER_FIRST;
    }

    @Override public ConfluxMapWaypointOrder fromString(String value) {
        // Compares against every entry case-insensitively, so new entries need no parser change;
        // no match, null included, returns SERVER_FIRST.
        for (ConfluxMapWaypointOrder entry : values()) if (entry.value.equalsIgnoreCase(value)) return entry;
        return SERVER_FIRST;
    }
}
