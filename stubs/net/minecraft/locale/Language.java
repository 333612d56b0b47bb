// Stand-in for Minecraft's Language (not the game's code): English text for translation keys, read from each mod's en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;

public class Language {
    // English names of the game objects this stand-in registers; used when no language file has the key.
    private static final Map<String, String> BUILT_IN = new ConcurrentHashMap<>();
    private static volatile Language instance;
    private static volatile boolean registriesFilled;
    private final Map<String, String> storage;

    public Language(Map<String, String> storage) {
        this.storage = Map.copyOf(storage);
    }

    public static Language getInstance() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
                current = instance;
            }
        }
        return current;
    }

    public static void addBuiltIn(String key, String value) {
        BUILT_IN.put(key, value);
    }

    // The names are added as the registries fill, so fill them before the first look-up.
    private static String builtIn(String key) {
        if (!registriesFilled) {
            registriesFilled = true;
            BuiltInRegistries.BLOCK.iterator();
            BuiltInRegistries.ITEM.iterator();
            BuiltInRegistries.ENTITY_TYPE.iterator();
        }
        return BUILT_IN.get(key);
    }

    /**
     * Reads assets/<id>/lang/en_us.json for every mod whose fabric.mod.json is on the class path (and for
     * the "minecraft" namespace), in class path order, later files overriding earlier ones.
     */
    public static Language loadDefault() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = Language.class.getClassLoader();
        Map<String, String> entries = new HashMap<>();
        try {
            Set<String> namespaces = new LinkedHashSet<>();
            namespaces.add("minecraft");
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                JsonElement id = read(url).getAsJsonObject().get("id");
                if (id != null) namespaces.add(id.getAsString());
            }
            for (String namespace : namespaces) {
                Enumeration<URL> files = loader.getResources("assets/" + namespace + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    for (Map.Entry<String, JsonElement> entry : read(files.nextElement()).getAsJsonObject().entrySet()) {
                        entries.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read language files", e);
        }
        return new Language(entries);
    }

    private static JsonElement read(URL url) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            return element.isJsonObject() ? element : new JsonObject();
        }
    }

    public String getOrDefault(String key, String fallback) {
        String value = storage.get(key);
        if (value == null) value = builtIn(key);
        return value != null ? value : fallback;
    }

    public final String getOrDefault(String key) {
        return getOrDefault(key, key);
    }
}
