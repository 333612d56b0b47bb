// Stand-in for MaLiLib's InventoryOverlayScreen (not the library's code): draws one inventory preview into a GuiContext.
// Implements the mod's HeldWorldPreview.ScreenState in place of the mixin weaving (MiniHudPreviewOverlayMixin).
package fi.dy.masa.malilib.render;

import io.github.lorbera.xaerobinding.feature.minihud.HeldWorldPreview;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

/**
 * Sized through init and drawn through extractRenderState into a GuiContext. MaLiLib's
 * InventoryOverlayScreen is instead a subclass of the game's Screen.
 */
public class InventoryOverlayScreen implements HeldWorldPreview.ScreenState {
    String modId;
    private InventoryOverlayContext previewData;
    private final boolean shulkerBackground;
    private final boolean villagerBackground;
    private int width;
    private int height;

    public InventoryOverlayScreen(String modId, InventoryOverlayContext previewData, boolean shulkerBackground,
            boolean villagerBackground) {
        this.modId = modId;
        this.previewData = previewData;
        this.shulkerBackground = shulkerBackground;
        this.villagerBackground = villagerBackground;
    }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void lorbera$setHeldContext(InventoryOverlayContext context) {
        this.previewData = context;
    }

    public void extractRenderState(GuiContext ctx, int mouseX, int mouseY, float partialTick) {
        this.renderData(ctx, mouseX, mouseY);
    }

    private void renderData(GuiContext ctx, int mouseX, int mouseY) {
        if (this.previewData == null) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        Level world = client == null ? null : client.level;
        if (this.previewData.refresher() != null && world != null) {
            this.previewData = this.previewData.refresher().onContextRefresh(this.previewData, world);
        }
        if (this.previewData == null || this.previewData.inv() == null) {
            return;
        }
        InventoryOverlayType type = this.previewData.type() == null ? InventoryOverlayType.GENERIC : this.previewData.type();
        InventoryOverlay.InventoryProperties props = InventoryOverlay.getInventoryPropsTemp(type,
                this.previewData.inv().getContainerSize());
        int x = (this.width - props.width) / 2;
        int y = (this.height - props.height) / 2;
        if (ctx.getGraphics() != null) {
            // Shulker and villager previews get a tinted background, others the plain grey one.
            int background = this.shulkerBackground ? 0xFF8E6E9E : this.villagerBackground ? 0xFF8B5A2B : 0xFFC6C6C6;
            // One flat colour fill replaces the textured inventory background that MaLiLib's
            // overlay draws.
            RenderUtils.drawRect(ctx.getGraphics(), x, y, props.width, props.height, background);
        }
        InventoryOverlay.renderInventoryStacks(ctx, type, this.previewData.inv(), x + props.slotOffsetX,
                y + props.slotOffsetY, props.slotsPerRow, 0, -1, Set.of(), mouseX, mouseY);
    }
}
