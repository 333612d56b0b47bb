// Stand-in for Conflux Map's map location menu (not the mod's code): the clicked spot.
package cn.net.rms.confluxmap.mc.ui.screen;

import cn.net.rms.confluxmap.core.store.ColumnStore.SurfaceLookup;

public final class FullscreenMapLocationMenu {
    public record Target(int blockX, int blockZ, SurfaceLookup ground) {}

    public static boolean teleportPositionKnown(Target target, SurfaceLookup captured) {
        return captured.surfaceY().isPresent() || target.ground().surfaceY().isPresent();
    }
}
