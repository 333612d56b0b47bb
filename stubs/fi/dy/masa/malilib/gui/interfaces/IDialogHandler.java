// Stand-in for MaLiLib's IDialogHandler (not the library's code): closes a screen opened as a dialog.
package fi.dy.masa.malilib.gui.interfaces;

public interface IDialogHandler {
    void closeDialog();
}
