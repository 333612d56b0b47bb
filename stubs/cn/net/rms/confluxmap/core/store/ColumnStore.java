// Stand-in for Conflux Map's column store (not the mod's code): captured ground heights.
package cn.net.rms.confluxmap.core.store;

import java.util.*;

public final class ColumnStore {
    public record SurfaceLookup(boolean known, OptionalInt surfaceY) {
        public static final SurfaceLookup UNKNOWN = new SurfaceLookup(false, OptionalInt.empty());
    }

    private final Map<List<Integer>, SurfaceLookup> columns = new HashMap<>();

    public void capture(int x, int z, OptionalInt surfaceY) { columns.put(List.of(x, z), new SurfaceLookup(true, surfaceY)); }
    public SurfaceLookup lookup(int x, int z) { return columns.getOrDefault(List.of(x, z), SurfaceLookup.UNKNOWN); }
}
