// Stand-in for Fabric Loader's FabricLoader (not Fabric's code): answers from the mods and folders the host declares.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Set<String> mods = ConcurrentHashMap.newKeySet();
    // Relative to the working directory so a run never writes outside its own folder.
    private volatile Path gameDir = Path.of("run").toAbsolutePath();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Host: marks these mod ids as installed. */
    public void declareMods(String... ids) {
        mods.addAll(Set.of(ids));
    }

    /** Host: points the game directory elsewhere (config lives in its "config" folder). */
    public void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }

    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }

    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            // Callers write their config file straight into it, so it has to exist.
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
