// Stand-in for MaLiLib's IConfigHandler (not the library's code): a mod's config file loader and saver.
package fi.dy.masa.malilib.config;

public interface IConfigHandler {
    void load();

    void save();
}
