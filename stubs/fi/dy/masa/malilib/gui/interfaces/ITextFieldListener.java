// Stand-in for MaLiLib's ITextFieldListener (not the library's code): called after the user changed a field's text.
package fi.dy.masa.malilib.gui.interfaces;

import fi.dy.masa.malilib.gui.GuiTextFieldGeneric;

public interface ITextFieldListener {
    boolean onTextChange(GuiTextFieldGeneric textField);
}
