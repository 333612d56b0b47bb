// Stand-in for MaLiLib's InventoryOverlayContext (not the library's code): what a preview shows and how to refresh it.
package fi.dy.masa.malilib.render;

import net.minecraft.world.Container;

public record InventoryOverlayContext(InventoryOverlayType type, Container inv, InventoryOverlayRefresher refresher) {
}
