// Stand-in for MaLiLib's IKeybind (not the library's code): a key combo with its held state and callback.
package fi.dy.masa.malilib.hotkeys;

import java.util.List;

public interface IKeybind {
    void setCallback(IHotkeyCallback callback);

    /** Key codes of the combo (GLFW key codes; mouse button b is b - 100). */
    List<Integer> getKeys();

    void clearKeys();

    void addKey(int keyCode);

    /** True while the whole combo is held, as of the last updateIsPressed. */
    boolean isKeybindHeld();

    /** Recomputes the held state from the host's keys and fires the callback on a change; true when it consumed the key. */
    boolean updateIsPressed();

    String getStringValue();

    void setValueFromString(String storageString);

    String getKeysDisplayString();
}
