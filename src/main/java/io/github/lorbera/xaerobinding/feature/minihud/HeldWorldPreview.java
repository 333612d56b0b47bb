/*
 * Caches, per overlay handler, the inventory overlay context and screen used to draw a held block
 * preview. prepare reuses the last context when the world, position, block entity, block state and
 * data are unchanged and PreviewCache reports the same tick and revision. Otherwise it builds a
 * new context through the supplied function. draw keeps one overlay screen per handler, passes it
 * the current context and renders it. Handlers are weak keys, and clear drops every entry.
 */
package io.github.lorbera.xaerobinding.feature.minihud;

import fi.dy.masa.malilib.interfaces.IInventoryOverlayHandler;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.render.InventoryOverlayContext;
import fi.dy.masa.malilib.render.InventoryOverlayScreen;
import fi.dy.masa.malilib.util.data.tag.CompoundData;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class HeldWorldPreview {
    /**
     * Weak keys let an entry disappear once its handler is no longer referenced elsewhere.
     */
    private static final Map<Object, State> STATES = new WeakHashMap<>();

    /**
     * draw casts the overlay screen to this type, so the screen object must implement it or the
     * cast throws ClassCastException.
     */
    public interface ScreenState {
        void lorbera$setHeldContext(InventoryOverlayContext context);
    }

    private static final class State {
        Level world;
        BlockPos pos;
        BlockEntity blockEntity;
        BlockState blockState;
        CompoundData data;
        long tick = Long.MIN_VALUE;
        long revision;
        InventoryOverlayContext context;
        InventoryOverlayScreen screen;
        boolean shulkerBackground;
        boolean villagerBackground;
    }

    private HeldWorldPreview() {}

    public static void clear() {
        STATES.clear();
    }

    public static InventoryOverlayContext prepare(Object handler, Level world, BlockPos pos, BlockEntity blockEntity,
        CompoundData nbt, Supplier<InventoryOverlayContext> original) {
        // With no active world, the cache is bypassed and the stored state is left as it was.
        if (!PreviewCache.worldActive()) return original.get();

        State state = STATES.computeIfAbsent(handler, ignored -> new State());
        long gameTime = PreviewCache.tick();
        long revision = PreviewCache.revision();
        BlockState blockState = world.getBlockState(pos);
        // Block entity, block state and data are compared by identity, so a new but equal data
        // object still forces a rebuild.
        boolean sameTarget = state.world == world && pos.equals(state.pos) && state.blockEntity == blockEntity
            && state.blockState == blockState && state.data == nbt;

        if (sameTarget && state.tick == gameTime && state.revision == revision) return state.context;

        // Rebuild the context only when the target, tick or cache revision has changed.
        InventoryOverlayContext context = original.get();
        state.world = world;
        // Stores an immutable copy so a mutable position changed later by the caller cannot alter
        // the cached key.
        state.pos = pos.immutable();
        state.blockEntity = blockEntity;
        state.blockState = blockState;
        state.data = nbt;
        state.tick = gameTime;
        state.revision = revision;
        state.context = context;
        return context;
    }

    public static void draw(IInventoryOverlayHandler handler, GuiContext gui, InventoryOverlayContext context,
        boolean hasShulkerBackground, boolean hasVillagerBackground) {
        State state = STATES.computeIfAbsent(handler, ignored -> new State());
        // The background flags are constructor arguments, so the screen must be rebuilt when
        // either changes.
        if (state.screen == null || state.shulkerBackground != hasShulkerBackground
            || state.villagerBackground != hasVillagerBackground) {
            state.screen = new InventoryOverlayScreen(handler.getModId(), context, hasShulkerBackground, hasVillagerBackground);
            state.screen.init(0, 0);
            state.shulkerBackground = hasShulkerBackground;
            state.villagerBackground = hasVillagerBackground;
        }
        ((ScreenState) state.screen).lorbera$setHeldContext(context);
        state.screen.extractRenderState(gui, 0, 0, 0.0F);
    }
}
