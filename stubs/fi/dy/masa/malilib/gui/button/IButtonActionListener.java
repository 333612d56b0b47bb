// Stand-in for MaLiLib's IButtonActionListener (not the library's code): called after a button was clicked.
package fi.dy.masa.malilib.gui.button;

public interface IButtonActionListener {
    void actionPerformedWithButton(ButtonBase button, int mouseButton);
}
