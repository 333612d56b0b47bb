// Stand-in for MaLiLib's ConfigColor (not the library's code): an ARGB colour stored as "#AARRGGBB".
package fi.dy.masa.malilib.config.options;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import fi.dy.masa.malilib.config.IConfigValue;

import java.util.Locale;

/**
 * Unlike MaLiLib, where ConfigColor extends ConfigInteger, this class derives from ConfigBase
 * only, so it is no ConfigInteger for instanceof checks or casts.
 */
public class ConfigColor extends ConfigBase<ConfigColor> implements IConfigValue {
    private final int defaultValue;
    private int value;

    public ConfigColor(String name, String defaultHex, String comment) {
        super(name, comment);
        Integer parsed = parse(defaultHex);
        this.defaultValue = parsed == null ? 0xFFFFFFFF : parsed;
        this.value = this.defaultValue;
    }

    public ConfigColor(String name, String defaultHex) {
        this(name, defaultHex, "");
    }

    /** Accepts "#AARRGGBB", "#RRGGBB" (opaque), with "#" or "0x" or nothing in front; null when not hex. */
    public static Integer parse(String text) {
        if (text == null) {
            return null;
        }
        String hex = text.strip();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        } else if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        if ((hex.length() != 6 && hex.length() != 8) || !hex.chars().allMatch(c -> Character.digit(c, 16) >= 0)) {
            return null;
        }
        int color = (int) Long.parseLong(hex, 16);
        return hex.length() == 6 ? 0xFF000000 | color : color;
    }

    public int getIntegerValue() {
        return this.value;
    }

    public void setIntegerValue(int value) {
        if (this.value != value) {
            this.value = value;
            this.onValueChanged();
        }
    }

    @Override
    public String getStringValue() {
        return String.format(Locale.ROOT, "#%08X", this.value);
    }

    @Override
    public void setValueFromString(String value) {
        Integer parsed = parse(value);
        if (parsed != null) {
            this.setIntegerValue(parsed);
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
        Integer parsed = parse(element.getAsString());
        if (parsed != null) {
            this.value = parsed;
        }
    }

    @Override
    public JsonElement getAsJsonElement() {
        return new JsonPrimitive(this.getStringValue());
    }
}
