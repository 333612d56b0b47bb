// Stand-in for MaLiLib's ConfigBoolean (not the library's code): an on/off option stored as a JSON boolean.
package fi.dy.masa.malilib.config.options;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import fi.dy.masa.malilib.config.IConfigBoolean;

public class ConfigBoolean extends ConfigBase<ConfigBoolean> implements IConfigBoolean {
    private final boolean defaultValue;
    private boolean value;

    public ConfigBoolean(String name, boolean defaultValue, String comment) {
        super(name, comment);
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    @Override
    public boolean getBooleanValue() {
        return this.value;
    }

    @Override
    public void setBooleanValue(boolean value) {
        if (this.value != value) {
            this.value = value;
            this.onValueChanged();
        }
    }

    @Override
    public void toggleBooleanValue() {
        this.setBooleanValue(!this.value);
    }

    @Override
    public void resetToDefault() {
        this.setBooleanValue(this.defaultValue);
    }

    @Override
    public boolean isModified() {
        return this.value != this.defaultValue;
    }

    @Override
    public void setValueFromJsonElement(JsonElement element) {
        // Values Gson cannot read as a boolean throw here, whereas MaLiLib's ConfigBoolean accepts
        // only primitives and logs a warning instead of throwing.
        this.value = element.getAsBoolean();
    }

    @Override
    public JsonElement getAsJsonElement() {
        return new JsonPrimitive(this.value);
    }
}
