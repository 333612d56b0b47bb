// Stand-in for MaLiLib's JsonUtils (not the library's code): reads and writes config files with Gson.
package fi.dy.masa.malilib.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JsonUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger("malilib");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private JsonUtils() {
    }

    /** The parsed file, or null when it is missing, unreadable or not JSON. */
    public static JsonElement parseJsonFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Failed to parse the JSON file '{}'", file, e);
            return null;
        }
    }

    /** Writes pretty-printed JSON through a temporary file, so a failed write keeps the old file whole. */
    public static boolean writeJsonToFile(JsonObject root, File file) {
        File temp = new File(file.getPath() + ".tmp");
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            try (Writer writer = Files.newBufferedWriter(temp.toPath(), StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Failed to write the JSON file '{}'", file, e);
            temp.delete();
            return false;
        }
    }
}
