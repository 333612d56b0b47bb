// Stand-in for MaLiLib's InventoryOverlay (not the library's code): lays out a slot grid and records the item draws.
package fi.dy.masa.malilib.render;

import java.util.Set;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public final class InventoryOverlay {
    private static final int SLOT = 18;
    private static final int BORDER = 7;

    private InventoryOverlay() {
    }

    public static class InventoryProperties {
        public int totalSlots = 1;
        public int width = 176;
        public int height = 83;
        public int slotsPerRow = 9;
        public int slotOffsetX = 8;
        public int slotOffsetY = 8;
    }

    /** A fresh layout for the type and slot count: rows of the type's width, 18 px slots and a 7 px border. */
    public static InventoryProperties getInventoryPropsTemp(InventoryOverlayType type, int totalSlots) {
        InventoryProperties props = new InventoryProperties();
        props.totalSlots = totalSlots;
        props.slotsPerRow = type.getSlotsPerRow();
        int rows = Math.max(1, (totalSlots + props.slotsPerRow - 1) / props.slotsPerRow);
        props.width = props.slotsPerRow * SLOT + BORDER * 2;
        props.height = rows * SLOT + BORDER * 2;
        return props;
    }

    /** Draws slots start..start+max (max < 0: all) row by row; disabled slots and empty stacks are skipped. */
    public static void renderInventoryStacks(GuiContext ctx, InventoryOverlayType type, Container inventory,
            int x, int y, int columns, int start, int max, Set<Integer> disabled, double mouseX, double mouseY) {
        int end = max < 0 ? inventory.getContainerSize() : Math.min(inventory.getContainerSize(), start + max);
        for (int slot = start; slot < end; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty() || disabled.contains(slot)) {
                continue;
            }
            int index = slot - start;
            // Each drawn stack is a copy, so a draw cannot change the previewed inventory.
            renderStackAt(ctx, stack.copy(), x + index % columns * SLOT, y + index / columns * SLOT, 1.0F, mouseX, mouseY);
        }
    }

    /** Records the item, then its decorations, each with its own copy of the stack. */
    public static void renderStackAt(GuiContext ctx, ItemStack stack, float x, float y, float scale,
            double mouseX, double mouseY) {
        ctx.items.add(new GuiContext.ItemDraw(stack.copy(), x, y));
        ctx.items.add(new GuiContext.ItemDraw(stack.copy(), x, y));
    }
}
