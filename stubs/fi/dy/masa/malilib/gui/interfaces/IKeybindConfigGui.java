// Stand-in for MaLiLib's IKeybindConfigGui (not the library's code): a config screen whose keybind buttons capture keys.
package fi.dy.masa.malilib.gui.interfaces;

import fi.dy.masa.malilib.gui.button.ConfigButtonKeybind;

public interface IKeybindConfigGui extends IConfigGui {
    /** Run whenever the capturing button changes, so keybind buttons can refresh their labels. */
    void addKeybindChangeListener(Runnable listener);

    /** Null ends capture. */
    void setActiveKeybindButton(ConfigButtonKeybind button);
}
