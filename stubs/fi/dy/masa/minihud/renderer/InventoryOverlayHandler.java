// Stand-in for MiniHUD's InventoryOverlayHandler (not MiniHUD's code): the HUD preview of the looked-at block's
// inventory. The host sets the target; the contexts drawn are recorded.
package fi.dy.masa.minihud.renderer;

import fi.dy.masa.malilib.interfaces.IInventoryOverlayHandler;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.render.InventoryOverlayContext;
import fi.dy.masa.malilib.render.InventoryOverlayType;
import fi.dy.masa.malilib.util.InventoryUtils;
import fi.dy.masa.malilib.util.data.tag.CompoundData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class InventoryOverlayHandler implements IInventoryOverlayHandler {
    private static final InventoryOverlayHandler INSTANCE = new InventoryOverlayHandler();
    public final List<InventoryOverlayContext> drawn = new ArrayList<>();
    /** Host: the block looked at and the data synced for it. */
    public BlockPos pos;
    public CompoundData data;

    public static InventoryOverlayHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public String getModId() {
        return "minihud";
    }

    @Override
    public InventoryOverlayContext getRenderContext(GuiContext ctx, ProfilerFiller profiler) {
        Level world = Minecraft.getInstance().level;
        InventoryOverlayContext context = world == null ? null : this.getTargetInventoryFromBlock(world, this.pos, null, this.data);
        if (context != null) this.renderInventoryOverlay(ctx, context, false, false);
        return context;
    }

    /** The block's 27 slots from its synced data; null without data. */
    public InventoryOverlayContext getTargetInventoryFromBlock(Level world, BlockPos pos, BlockEntity be, CompoundData data) {
        return data == null ? null : new InventoryOverlayContext(InventoryOverlayType.GENERIC,
                InventoryUtils.getDataInventory(data, 27, RegistryAccess.EMPTY), null);
    }

    @Override
    public void renderInventoryOverlay(GuiContext ctx, InventoryOverlayContext context, boolean shulkerBg, boolean villagerBg) {
        this.drawn.add(context);
    }
}
