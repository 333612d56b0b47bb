/*
 * Adds a held-context mode to malilib's InventoryOverlayScreen and throttles its data refresh.
 * HeldWorldPreview hands a context in through lorbera$setHeldContext. After that, during a world
 * preview, renderData gets a cached copy of the layout properties, and its refresh call returns
 * the held context untouched. For screens whose modId is "minihud", and only while the
 * optimization option is on, other refreshes run once per world and tick unless PreviewCache's
 * revision changes.
 */
package io.github.lorbera.xaerobinding.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import fi.dy.masa.malilib.render.InventoryOverlay;
import fi.dy.masa.malilib.render.InventoryOverlayContext;
import fi.dy.masa.malilib.render.InventoryOverlayRefresher;
import fi.dy.masa.malilib.render.InventoryOverlayScreen;
import fi.dy.masa.malilib.render.InventoryOverlayType;

import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.feature.minihud.HeldWorldPreview;
import io.github.lorbera.xaerobinding.feature.minihud.PreviewCache;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Desc;

@Mixin(value = InventoryOverlayScreen.class, remap = false)
public abstract class MiniHudPreviewOverlayMixin implements HeldWorldPreview.ScreenState {
    @Shadow
    String modId;

    @Shadow
    private InventoryOverlayContext previewData;

    /**
     * Set by lorbera$setHeldContext and never cleared in this class, so a screen stays in held
     * mode once a context is given to it.
     */
    @Unique
    private boolean lorbera$held;

    /**
     * The overlay type and slot count that lorbera$layout was built for. A mismatch triggers a
     * rebuild.
     */
    @Unique
    private InventoryOverlayType lorbera$layoutType;

    @Unique
    private int lorbera$layoutSlots;

    /**
     * Kept in an object built here, not the one returned by getInventoryPropsTemp.
     */
    @Unique
    private InventoryOverlay.InventoryProperties lorbera$layout;

    /**
     * Long.MIN_VALUE serves as the "no refresh recorded" marker. It is reset whenever throttling
     * does not apply, so the next throttled call runs a refresh.
     */
    @Unique
    private long lorbera$lastTick = Long.MIN_VALUE;

    /**
     * Together with lorbera$world and lorbera$lastTick, this identifies the last refresh that
     * actually ran.
     */
    @Unique
    private long lorbera$lastRevision;

    @Unique
    private Level lorbera$world;

    @Override
    public void lorbera$setHeldContext(InventoryOverlayContext context) {
        // The held context replaces the screen's own previewData directly. The refresh wrapper
        // below then keeps it from being overwritten during a world preview.
        previewData = context;
        lorbera$held = true;
    }

    @WrapOperation(method = "renderData", at = @At(value = "INVOKE",
            desc = @Desc(owner = InventoryOverlay.class, value = "getInventoryPropsTemp",
                    args = {InventoryOverlayType.class, int.class}, ret = InventoryOverlay.InventoryProperties.class)))
    private InventoryOverlay.InventoryProperties lorbera$layout(InventoryOverlayType type, int slots,
            Operation<InventoryOverlay.InventoryProperties> original) {
        // Outside held mode, or outside a world preview, the layout comes straight from malilib
        // each call.
        if (!lorbera$held || !PreviewCache.worldActive()) {
            return original.call(type, slots);
        }

        // Example: a copy cached for 27 slots is reused while slots stays 27. A call with 54
        // slots, or with a different type, calls the original once and replaces the cached copy.
        if (lorbera$layout == null || lorbera$layoutType != type || lorbera$layoutSlots != slots) {
            InventoryOverlay.InventoryProperties source = original.call(type, slots);
            InventoryOverlay.InventoryProperties copy = new InventoryOverlay.InventoryProperties();

            copy.totalSlots = source.totalSlots;
            copy.width = source.width;
            copy.height = source.height;
            copy.slotsPerRow = source.slotsPerRow;
            copy.slotOffsetX = source.slotOffsetX;
            copy.slotOffsetY = source.slotOffsetY;

            lorbera$layout = copy;
            lorbera$layoutType = type;
            lorbera$layoutSlots = slots;
        }

        return lorbera$layout;
    }

    @WrapOperation(method = "renderData", at = @At(value = "INVOKE",
            desc = @Desc(owner = InventoryOverlayRefresher.class, value = "onContextRefresh",
                    args = {InventoryOverlayContext.class, Level.class},
                    ret = InventoryOverlayContext.class)))
    private InventoryOverlayContext lorbera$refresh(InventoryOverlayRefresher refresher,
            InventoryOverlayContext data, Level world,
            Operation<InventoryOverlayContext> original) {
        // A held context is returned as is, so a refresh never replaces the data set by
        // lorbera$setHeldContext.
        if (lorbera$held && PreviewCache.worldActive()) {
            return data;
        }

        // Screens from other mods, or a disabled option, always refresh. Resetting
        // lorbera$lastTick makes sure the first refresh after throttling resumes is not skipped.
        if (!"minihud".equals(modId) || !Configs.MINIHUD_CONTAINER_PREVIEW_OPTIMIZATION.getBooleanValue()) {
            lorbera$lastTick = Long.MIN_VALUE;
            return original.call(refresher, data, world);
        }

        long tick = PreviewCache.tick();
        long revision = PreviewCache.revision();

        // Skip the refresh when nothing changed since the last one in this tick
        if (lorbera$world == world && lorbera$lastTick == tick && lorbera$lastRevision == revision) {
            return data;
        }

        // These values are recorded only when the refresh actually runs, so skipped calls do not
        // move the key.
        lorbera$world = world;
        lorbera$lastTick = tick;
        lorbera$lastRevision = revision;

        return original.call(refresher, data, world);
    }
}
