// Stand-in for MaLiLib's ConfigInteger (not the library's code): a whole number kept within min..max.
package fi.dy.masa.malilib.config.options;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import fi.dy.masa.malilib.config.IConfigValue;

public class ConfigInteger extends ConfigBase<ConfigInteger> implements IConfigValue {
    private final int defaultValue;
    private final int minValue;
    private final int maxValue;
    private int value;

    public ConfigInteger(String name, int defaultValue, int minValue, int maxValue, String comment) {
        super(name, comment);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = this.clamp(defaultValue);
        this.value = this.defaultValue;
    }

    private int clamp(int value) {
        return Math.max(this.minValue, Math.min(this.maxValue, value));
    }

    public int getIntegerValue() {
        return this.value;
    }

    public void setIntegerValue(int value) {
        int clamped = this.clamp(value);
        if (this.value != clamped) {
            this.value = clamped;
            this.onValueChanged();
        }
    }

    @Override
    public String getStringValue() {
        return String.valueOf(this.value);
    }

    @Override
    public void setValueFromString(String value) {
        try {
            this.setIntegerValue(Integer.parseInt(value.strip()));
        } catch (NumberFormatException ignored) {
            // Half-typed text such as "-" keeps the old value.
        }
    }

    @Override
    public void resetToDefault() {
        this.setIntegerValue(this.defaultValue);
    }

    @Override
    public boolean isModified() {
        return this.value != this.defaultValue;
    }

    @Override
    public void setValueFromJsonElement(JsonElement element) {
        // A value Gson cannot read as an int throws here, whereas MaLiLib's ConfigInteger accepts
        // only primitives and logs a warning instead of throwing.
        this.value = this.clamp(element.getAsInt());
    }

    @Override
    public JsonElement getAsJsonElement() {
        return new JsonPrimitive(this.value);
    }
}
