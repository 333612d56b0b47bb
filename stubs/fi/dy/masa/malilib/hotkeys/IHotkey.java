// Stand-in for MaLiLib's IHotkey (not the library's code): an option that owns a keybind.
package fi.dy.masa.malilib.hotkeys;

import fi.dy.masa.malilib.config.IConfigBase;

public interface IHotkey extends IConfigBase {
    IKeybind getKeybind();
}
