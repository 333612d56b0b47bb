// Stand-in for MaLiLib's ButtonGeneric (not the library's code): a plain text button.
package fi.dy.masa.malilib.gui.button;

public class ButtonGeneric extends ButtonBase {
    public ButtonGeneric(int x, int y, int width, int height, String displayString) {
        super(x, y, width, height, displayString);
    }
}
