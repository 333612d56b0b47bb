// Stand-in for MaLiLib's ConfigButtonKeybind (not the library's code): click to capture keys into a keybind.
package fi.dy.masa.malilib.gui.button;

import fi.dy.masa.malilib.gui.interfaces.IKeybindConfigGui;
import fi.dy.masa.malilib.hotkeys.IKeybind;

import net.minecraft.client.input.MouseButtonEvent;

/**
 * A click asks the host to make this the capturing button (a second click ends capture). While
 * capturing, the first key pressed replaces the old combo and later keys are added to it; Escape
 * clears the keybind and ends capture; a click elsewhere ends capture keeping the keys.
 */
public class ConfigButtonKeybind extends ButtonGeneric {
    private static final int KEY_ESCAPE = 256;
    private final IKeybind keybind;
    private final IKeybindConfigGui host;
    private boolean selected;
    private boolean firstKey;

    public ConfigButtonKeybind(int x, int y, int width, int height, IKeybind keybind, IKeybindConfigGui host) {
        super(x, y, width, height, "");
        this.keybind = keybind;
        this.host = host;
        this.updateDisplayString();
        if (host != null) {
            host.addKeybindChangeListener(this::updateDisplayString);
        }
    }

    @Override
    protected boolean onMouseClickedImpl(MouseButtonEvent event, boolean doubleClick) {
        if (this.host != null) {
            this.host.setActiveKeybindButton(this.selected ? null : this);
        } else if (this.selected) {
            this.onClearSelection();
        } else {
            this.onSelected();
        }
        return true;
    }

    public void onSelected() {
        this.selected = true;
        this.firstKey = true;
        this.updateDisplayString();
    }

    public void onClearSelection() {
        this.selected = false;
        this.updateDisplayString();
    }

    public void onKeyPressed(int keyCode) {
        if (!this.selected) {
            return;
        }
        if (keyCode == KEY_ESCAPE) {
            this.keybind.clearKeys();
            if (this.host != null) {
                this.host.setActiveKeybindButton(null);
            } else {
                this.onClearSelection();
            }
            return;
        }
        if (this.firstKey) {
            this.keybind.clearKeys();
            this.firstKey = false;
        }
        this.keybind.addKey(keyCode);
        this.updateDisplayString();
    }

    public void updateDisplayString() {
        String keys = this.keybind.getKeysDisplayString();
        this.setDisplayString(this.selected ? "> " + keys + " <" : keys);
    }
}
