// Stand-in for MaLiLib's IHotkeyCallback (not the library's code): the action of a hotkey; true consumes the key.
package fi.dy.masa.malilib.hotkeys;

public interface IHotkeyCallback {
    boolean onKeyAction(KeyAction action, IKeybind key);
}
