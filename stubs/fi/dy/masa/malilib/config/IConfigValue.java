// Stand-in for MaLiLib's string-valued option view (not the library's code): lets a text field edit an option.
package fi.dy.masa.malilib.config;

public interface IConfigValue extends IConfigBase {
    String getStringValue();

    /** Sets the value from text; text that does not parse leaves the value unchanged. */
    void setValueFromString(String value);
}
