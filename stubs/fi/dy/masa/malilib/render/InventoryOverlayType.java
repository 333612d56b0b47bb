// Stand-in for MaLiLib's InventoryOverlayType (not the library's code): the grid shape of a previewed inventory.
package fi.dy.masa.malilib.render;

public enum InventoryOverlayType {
    GENERIC(9),
    DISPENSER(3),
    HOPPER(5);

    private final int slotsPerRow;

    InventoryOverlayType(int slotsPerRow) {
        this.slotsPerRow = slotsPerRow;
    }

    public int getSlotsPerRow() {
        return this.slotsPerRow;
    }
}
