// Stand-in for MaLiLib's InventoryOverlayRefresher (not the library's code): rebuilds a preview's context from the world.
package fi.dy.masa.malilib.render;

import net.minecraft.world.level.Level;

public interface InventoryOverlayRefresher {
    InventoryOverlayContext onContextRefresh(InventoryOverlayContext data, Level world);
}
