// Stand-in for MaLiLib's RenderUtils (not the library's code): rectangle helpers the widgets draw with.
// Its item previews draw a stack's contents as a slot grid through InventoryOverlay.
package fi.dy.masa.malilib.render;

import fi.dy.masa.malilib.util.InventoryUtils;
import fi.dy.masa.malilib.util.data.tag.BaseData;
import fi.dy.masa.malilib.util.data.tag.CompoundData;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public final class RenderUtils {
    private RenderUtils() {
    }

    public static void drawRect(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int color) {
        graphics.fill(x, y, x + width, y + height, color);
    }

    /** A one-pixel outline around the box, with the inside filled. */
    public static void drawOutlinedBox(GuiGraphicsExtractor graphics, int x, int y, int width, int height,
            int fillColor, int outlineColor) {
        graphics.fill(x, y, x + width, y + height, outlineColor);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, fillColor);
    }

    /** A container item's 27 slots, under the custom name its block entity data may hold. */
    public static void renderShulkerBoxPreview(GuiContext ctx, ItemStack stack, int x, int y) {
        CompoundData data = InventoryUtils.getStoredBlockEntityDataTag(stack);
        if (data != null) data.getData("CustomName").flatMap(BaseData::asString)
                .ifPresent(name -> ctx.getGraphics().text(Minecraft.getInstance().font, name, x, y - 10, -1, true));
        grid(ctx, InventoryUtils.getAsInventory(InventoryUtils.getStoredItems(stack, 27)), x, y);
    }

    /** A bundle's stacks up to slots (this stand-in draws no background). */
    public static void renderBundlePreview(GuiContext ctx, ItemStack stack, int x, int y, int slots, boolean background) {
        grid(ctx, InventoryUtils.getAsInventory(InventoryUtils.getBundleItems(stack, slots)), x, y);
    }

    public static void renderDataItemsPreview(GuiContext ctx, CompoundData data, int slots, int x, int y) {
        grid(ctx, InventoryUtils.getAsInventory(InventoryUtils.getDataItems(data, slots, RegistryAccess.EMPTY)), x, y);
    }

    private static void grid(GuiContext ctx, Container inventory, int x, int y) {
        InventoryOverlay.renderInventoryStacks(ctx, InventoryOverlayType.GENERIC, inventory, x, y, 9, 0, -1, Set.of(), 0, 0);
    }
}
