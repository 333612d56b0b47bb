// Stand-in for MaLiLib's ConfigUtils (not the library's code): options <-> one JSON object per category.
package fi.dy.masa.malilib.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger("malilib");

    private ConfigUtils() {
    }

    /** Reads root[category][option name] into each option; absent or malformed values keep the current value. */
    public static void readConfigBase(JsonObject root, String category, List<? extends IConfigBase> options) {
        if (root == null || !(root.get(category) instanceof JsonObject object)) {
            return;
        }
        for (IConfigBase option : options) {
            JsonElement element = object.get(option.getName());
            if (element == null) {
                continue;
            }
            try {
                option.setValueFromJsonElement(element);
            } catch (RuntimeException e) {
                // A hand-edited file with a wrong type must not stop the other options from loading.
                LOGGER.warn("Failed to read config value '{}'", option.getName(), e);
            }
        }
    }

    public static void writeConfigBase(JsonObject root, String category, List<? extends IConfigBase> options) {
        JsonObject object = new JsonObject();
        for (IConfigBase option : options) {
            object.add(option.getName(), option.getAsJsonElement());
        }
        root.add(category, object);
    }
}
