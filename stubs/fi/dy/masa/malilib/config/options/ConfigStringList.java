// Stand-in for MaLiLib's ConfigStringList (not the library's code): a list of strings stored as a JSON array.
package fi.dy.masa.malilib.config.options;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class ConfigStringList extends ConfigBase<ConfigStringList> {
    private final List<String> defaultValue;
    private List<String> value;

    public ConfigStringList(String name, List<String> defaultValue, String comment) {
        super(name, comment);
        this.defaultValue = List.copyOf(defaultValue);
        this.value = this.defaultValue;
    }

    /** An unmodifiable snapshot; change the list through setStrings. */
    public List<String> getStrings() {
        return this.value;
    }

    public void setStrings(List<String> strings) {
        List<String> copy = List.copyOf(strings);
        if (!this.value.equals(copy)) {
            this.value = copy;
            this.onValueChanged();
        }
    }

    @Override
    public void resetToDefault() {
        this.setStrings(this.defaultValue);
    }

    @Override
    public boolean isModified() {
        return !this.value.equals(this.defaultValue);
    }

    @Override
    public void setValueFromJsonElement(JsonElement element) {
        List<String> strings = new ArrayList<>();
        // A non-array element throws here and keeps the old list, whereas MaLiLib's
        // ConfigStringList logs a warning instead of throwing.
        for (JsonElement entry : element.getAsJsonArray()) {
            strings.add(entry.getAsString());
        }
        this.value = List.copyOf(strings);
    }

    @Override
    public JsonElement getAsJsonElement() {
        JsonArray array = new JsonArray();
        this.value.forEach(array::add);
        return array;
    }
}
