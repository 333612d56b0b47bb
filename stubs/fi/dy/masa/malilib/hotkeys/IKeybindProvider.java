// Stand-in for MaLiLib's IKeybindProvider (not the library's code): asked for its keybinds whenever the manager rebuilds.
package fi.dy.masa.malilib.hotkeys;

public interface IKeybindProvider {
    void addKeysToMap(IKeybindManager manager);

    void addHotkeys(IKeybindManager manager);
}
