// Stand-in for MaLiLib's ConfigManager (not the library's code): keeps each mod's config handler.
package fi.dy.masa.malilib.config;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, IConfigHandler> handlers = new LinkedHashMap<>();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void registerConfigHandler(String modId, IConfigHandler handler) {
        this.handlers.put(modId, handler);
    }

    public IConfigHandler getConfigHandler(String modId) {
        return this.handlers.get(modId);
    }

}
