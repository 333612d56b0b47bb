// Stand-in for MaLiLib's IKeybindManager (not the library's code): the set of keybinds that key input reaches.
package fi.dy.masa.malilib.hotkeys;

import java.util.List;

public interface IKeybindManager {
    /** Adds the provider and rebuilds at once. */
    void registerKeybindProvider(IKeybindProvider provider);

    void addKeybindToMap(IKeybind keybind);

    /** Replaces the hotkeys listed under (modName, categoryKey); their keybinds are reached by key input too. */
    void addHotkeysForCategory(String modName, String categoryKey, List<? extends IHotkey> hotkeys);

    /** Asks every provider again, so keybinds created after registration take effect. */
    void updateUsedKeys();

    /** Every keybind key input currently reaches, without duplicates. */
    List<IKeybind> getKeybinds();
}
