// Stand-in for MaLiLib's KeyAction (not the library's code): which edge of a key combo fires a hotkey.
package fi.dy.masa.malilib.hotkeys;

public enum KeyAction {
    PRESS,
    RELEASE,
    BOTH
}
