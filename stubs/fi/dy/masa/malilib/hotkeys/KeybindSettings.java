// Stand-in for MaLiLib's KeybindSettings (not the library's code): when a keybind calls its callback.
package fi.dy.masa.malilib.hotkeys;

public final class KeybindSettings {
    /** Fires on press only. */
    public static final KeybindSettings DEFAULT = new KeybindSettings(KeyAction.PRESS);
    public static final KeybindSettings RELEASE = new KeybindSettings(KeyAction.RELEASE);
    /** Fires with KeyAction.PRESS when the combo becomes held and KeyAction.RELEASE when it stops. */
    public static final KeybindSettings PRESS_AND_RELEASE = new KeybindSettings(KeyAction.BOTH);

    private final KeyAction activateOn;

    private KeybindSettings(KeyAction activateOn) {
        this.activateOn = activateOn;
    }

    public KeyAction getActivateOn() {
        return this.activateOn;
    }
}
