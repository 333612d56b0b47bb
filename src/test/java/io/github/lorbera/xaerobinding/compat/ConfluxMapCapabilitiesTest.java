/*
 * Checks that each Conflux Map capability probe is true at first, and turns false once its class
 * is cached as missing or as lacking the members the probe looks for.
 */
package io.github.lorbera.xaerobinding.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.tree.ClassNode;

class ConfluxMapCapabilitiesTest {
    /**
     * Three probes in a fixed order: legacy teleport, the plugin's decision on the combined
     * waypoint list mixin, and the waypointListOpening event.
     */
    static List<Boolean> probes() {
        // The combined list is probed as the mixin config plugin asks before applying its mixin.
        boolean combinedList = new LorbeRaMixinPlugin().shouldApplyMixin("cn.net.rms.confluxmap.mc.ui.screen.WaypointListScreen",
            "io.github.lorbera.xaerobinding.mixin.ConfluxMapCombinedWaypointListMixin");
        return List.of(ConfluxMapCapabilities.legacyTeleport(), combinedList, ConfluxMapCapabilities.event("waypointListOpening"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void probesTurnOffOnMissingClassesAndMembers() throws Exception {
        List<Boolean> present = probes();
        Field cacheField = ConfluxMapCapabilities.class.getDeclaredField("CLASSES");
        cacheField.setAccessible(true);
        // As if read: a class found missing, and two without the members.
        Map<String, ClassNode> classes = (Map<String, ClassNode>) cacheField.get(null);
        // A null entry reads as a class that was not found. An empty ClassNode has no fields or
        // methods, so probes for members fail on it.
        classes.put("mc/ui/screen/WaypointListScreen", null);
        classes.put("mc/ui/screen/FullscreenMapLocationMenu", new ClassNode());
        classes.put("api/ConfluxMapEvents", new ClassNode());
        assertEquals(List.of(List.of(true, true, true), List.of(false, false, false)), List.of(present, probes()));
    }
}
