// Stand-in for MaLiLib's InventoryUtils (not the library's code). The project only names it as a mixin target
// (its preview lookups run inside MiniHUD, which this host does not load), so it has no members.
package fi.dy.masa.malilib.util;

public final class InventoryUtils {
    private InventoryUtils() {
    }
}
