// Stand-in for MaLiLib's ConfigHotkey (not the library's code): a hotkey option stored as its key string, e.g. "LEFT_CONTROL,G".
package fi.dy.masa.malilib.config.options;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import fi.dy.masa.malilib.config.IConfigValue;
import fi.dy.masa.malilib.hotkeys.IHotkey;
import fi.dy.masa.malilib.hotkeys.KeybindMulti;
import fi.dy.masa.malilib.hotkeys.KeybindSettings;

public class ConfigHotkey extends ConfigBase<ConfigHotkey> implements IHotkey, IConfigValue {
    private final KeybindMulti keybind;
    private boolean loading;

    public ConfigHotkey(String name, String defaultStorageString, KeybindSettings settings, String comment) {
        super(name, comment);
        this.keybind = KeybindMulti.fromStorageString(defaultStorageString, settings);
        // Key changes made through the keybind itself (the keybind button) count as value changes too.
        this.keybind.setChangeListener(() -> {
            if (!this.loading) {
                this.onValueChanged();
            }
        });
    }

    public ConfigHotkey(String name, String defaultStorageString, String comment) {
        this(name, defaultStorageString, KeybindSettings.DEFAULT, comment);
    }

    public ConfigHotkey(String name, String defaultStorageString) {
        this(name, defaultStorageString, KeybindSettings.DEFAULT, "");
    }

    @Override
    public KeybindMulti getKeybind() {
        return this.keybind;
    }

    public String getHotkeyStringValue() {
        return this.keybind.getStringValue();
    }

    public void setHotkeyStringValue(String value) {
        this.keybind.setValueFromString(value);
    }

    @Override
    public String getStringValue() {
        return this.keybind.getStringValue();
    }

    @Override
    public void setValueFromString(String value) {
        this.keybind.setValueFromString(value);
    }

    @Override
    public void resetToDefault() {
        this.keybind.resetToDefault();
    }

    @Override
    public boolean isModified() {
        return this.keybind.isModified();
    }

    @Override
    public void setValueFromJsonElement(JsonElement element) {
        this.loading = true;
        try {
            this.keybind.setValueFromString(element.getAsString());
        } finally {
            this.loading = false;
        }
    }

    @Override
    public JsonElement getAsJsonElement() {
        return new JsonPrimitive(this.keybind.getStringValue());
    }
}
