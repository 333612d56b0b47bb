// Stand-in for MiniHUD's Hotkeys (not MiniHUD's code): the inventory preview key, put in MaLiLib's key map
// when the class loads (MiniHUD's start does that).
package fi.dy.masa.minihud.config;

import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.event.InputEventHandler;

public class Hotkeys {
    public static final ConfigHotkey INVENTORY_PREVIEW = new ConfigHotkey("inventoryPreview", "I");

    static {
        InputEventHandler.getKeybindManager().addKeybindToMap(INVENTORY_PREVIEW.getKeybind());
    }
}
