// Stand-in for MaLiLib's IConfigGui (not the library's code): a screen that lists config options.
package fi.dy.masa.malilib.gui.interfaces;

import fi.dy.masa.malilib.config.gui.ButtonPressDirtyListenerSimple;
import fi.dy.masa.malilib.gui.GuiConfigsBase;

import java.util.List;

public interface IConfigGui {
    String getModId();

    List<GuiConfigsBase.ConfigOptionWrapper> getConfigs();

    /** Null for the labels' own comments. */
    IConfigInfoProvider getHoverInfoProvider();

    ButtonPressDirtyListenerSimple getButtonPressListener();

    /** Drops the option widgets' state before they are rebuilt. */
    void clearOptions();
}
