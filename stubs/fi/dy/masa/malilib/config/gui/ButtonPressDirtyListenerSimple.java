// Stand-in for MaLiLib's ButtonPressDirtyListenerSimple (not the library's code): remembers that a button was pressed.
package fi.dy.masa.malilib.config.gui;

import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.gui.button.IButtonActionListener;

public class ButtonPressDirtyListenerSimple implements IButtonActionListener {
    private boolean dirty;

    @Override
    public void actionPerformedWithButton(ButtonBase button, int mouseButton) {
        this.dirty = true;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void resetDirty() {
        this.dirty = false;
    }
}
