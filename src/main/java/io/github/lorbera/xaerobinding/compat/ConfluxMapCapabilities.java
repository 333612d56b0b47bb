/*
 * Each public check names classes by path under ROOT and the methods it needs, and it returns true
 * only when every one of them is present. The checks go through has or a direct lookup, and both
 * of these call read. read turns a path into a class-loader resource, parses only the
 * declarations, and stores the result (a node or null) in a shared map guarded by that
 * synchronized method.
 */
package io.github.lorbera.xaerobinding.compat;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.LoggerFactory;

/**
 * Capability-probes the optional Conflux Map mod without loading its classes. The probes read
 * the class bytecode via {@link ClassNode} so a missing member just makes the integration
 * absent rather than failing on class-load. Results are cached per class name.
 */
public final class ConfluxMapCapabilities {

    /**
     * Internal-name prefix with slashes, so appending a relative path and ".class" gives a
     * resource path.
     */
    private static final String ROOT = "cn/net/rms/confluxmap/";
    /**
     * Keyed by the path relative to ROOT; a null value records a class that was absent or
     * unreadable.
     */
    private static final Map<String, ClassNode> CLASSES = new HashMap<>();

    private ConfluxMapCapabilities() {
    }

    /**
     * A same-named method only counts if it takes no arguments and returns Event.
     */
    public static boolean event(final String name) {
        final var node = read("api/ConfluxMapEvents");
        return node != null && node.methods.stream().anyMatch(m -> m.name.equals(name)
            && m.desc.equals("()Lcn/net/rms/confluxmap/api/Event;"));
    }

    /**
     * Only the descriptor prefix is compared: two ints, then two SurfaceLookup parameters; later
     * parameters and the return type may differ. Any missing piece makes the whole check false.
     */
    public static boolean legacyTeleport() {
        final var service = read("mc/teleport/ClientGroundTeleportService");
        final String surfaceLookup = "Lcn/net/rms/confluxmap/core/store/ColumnStore$SurfaceLookup;";
        return service != null && service.methods.stream()
            .anyMatch(m -> m.name.equals("teleport") && m.desc.startsWith("(II" + surfaceLookup + surfaceLookup))
            && has("mc/ui/screen/FullscreenMapScreen", "capturedGroundAt", "viewingLiveSession", "runLocationAction")
            && has("mc/ui/screen/FullscreenMapLocationMenu", "teleportPositionKnown");
    }

    /**
     * All nine names must exist on WaypointListScreen.
     */
    public static boolean combinedList() {
        return has("mc/ui/screen/WaypointListScreen",
            "rebuild", "buildRows", "matchesSearch", "addRowWidgets", "teleport",
            "teleportAccess", "openEdit", "openSharedEdit", "formatDistance");
    }

    /**
     * Matches by name only, so any overload passes; with no names it is true whenever the class
     * exists.
     */
    private static boolean has(final String type, final String... names) {
        final var node = read(type);
        if (node == null) return false;
        for (final String name : names) {
            if (node.methods.stream().noneMatch(m -> m.name.equals(name))) return false;
        }
        return true;
    }

    private static synchronized ClassNode read(final String name) {
        // containsKey rather than a null test, so a cached absence returns at once instead of
        // being retried.
        if (CLASSES.containsKey(name)) return CLASSES.get(name);
        ClassNode node = null;
        try (var stream = ConfluxMapCapabilities.class.getClassLoader()
            .getResourceAsStream(ROOT + name + ".class")) {
            if (stream != null) {
                node = new ClassNode();
                // The skip flags keep the method names and descriptors, which is all the checks
                // read.
                new ClassReader(stream).accept(node, ClassReader.SKIP_CODE
                    | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
        } catch (IOException | RuntimeException exception) {
            LoggerFactory.getLogger("LorbeRa/ConfluxMap")
                .warn("Cannot inspect optional Conflux Map contract: {}", name, exception);
        }
        // Cached even after a failure, so each class is parsed at most once per run.
        CLASSES.put(name, node);
        return node;
    }
}
