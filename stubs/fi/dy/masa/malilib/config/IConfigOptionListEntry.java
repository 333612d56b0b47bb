// Stand-in for MaLiLib's IConfigOptionListEntry (not the library's code): one value of a cycling option.
package fi.dy.masa.malilib.config;

public interface IConfigOptionListEntry {
    String getStringValue();

    String getDisplayName();

    IConfigOptionListEntry cycle(boolean forward);

    IConfigOptionListEntry fromString(String value);
}
