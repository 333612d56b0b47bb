// Stand-in for MiniHUD's Configs (not MiniHUD's code): the generic options read by name.
package fi.dy.masa.minihud.config;

import fi.dy.masa.malilib.config.options.ConfigBoolean;

public class Configs {
    public static class Generic {
        public static final ConfigBoolean MAIN_RENDERING_TOGGLE = new ConfigBoolean("mainRenderingToggle", true, "");
        public static final ConfigBoolean INVENTORY_PREVIEW_ENABLED = new ConfigBoolean("inventoryPreviewEnabled", true, "");
    }
}
