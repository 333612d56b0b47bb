// Stand-in for MaLiLib's IConfigBoolean (not the library's code): an on/off option.
package fi.dy.masa.malilib.config;

public interface IConfigBoolean extends IConfigBase {
    boolean getBooleanValue();

    void setBooleanValue(boolean value);

    void toggleBooleanValue();
}
