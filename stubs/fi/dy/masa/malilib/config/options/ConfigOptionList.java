// Stand-in for MaLiLib's ConfigOptionList (not the library's code): one value of an enum-like list, stored by its string value.
package fi.dy.masa.malilib.config.options;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import fi.dy.masa.malilib.config.IConfigOptionListEntry;

public class ConfigOptionList extends ConfigBase<ConfigOptionList> {
    private final IConfigOptionListEntry defaultValue;
    private IConfigOptionListEntry value;

    public ConfigOptionList(String name, IConfigOptionListEntry defaultValue, String comment) {
        super(name, comment);
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public IConfigOptionListEntry getOptionListValue() {
        return this.value;
    }

    public void setOptionListValue(IConfigOptionListEntry value) {
        if (value != null && this.value != value) {
            this.value = value;
            this.onValueChanged();
        }
    }

    @Override
    public void resetToDefault() {
        this.setOptionListValue(this.defaultValue);
    }

    @Override
    public boolean isModified() {
        return this.value != this.defaultValue;
    }

    @Override
    public void setValueFromJsonElement(JsonElement element) {
        // The entry type parses its own string form, falling back to its own default.
        this.value = this.defaultValue.fromString(element.getAsString());
    }

    @Override
    public JsonElement getAsJsonElement() {
        return new JsonPrimitive(this.value.getStringValue());
    }
}
