/*
 * Tests the client render filters without a running renderer: each helper builds the handler's
 * mixin as an anonymous subclass, calls the handler by name through reflection with the arguments
 * and callback object the game method would pass, and reads back the cancel state or returned
 * value. The mod's client initializer runs once for the class, while every test starts from
 * default configs, no keys held and a new client holding a level, a player in it and a game mode.
 * Tests cover entity hiding by list mode, invisible-block markers shown only while a key is held
 * in a live focused world, fluid skipping with renderer reloads, hidden hand swings, and the
 * logging of bad entity ids.
 */
package io.github.lorbera.xaerobinding.feature;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import fi.dy.masa.malilib.config.IConfigBase;
import fi.dy.masa.malilib.event.InputEventHandler;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.config.EntityRenderDisableMode;
import io.github.lorbera.xaerobinding.mixin.BlockMarkerStateMixin;
import io.github.lorbera.xaerobinding.mixin.BlockMarkerVisibilityMixin;
import io.github.lorbera.xaerobinding.mixin.EntityRenderFilterMixin;
import io.github.lorbera.xaerobinding.mixin.FluidRenderFilterMixin;
import io.github.lorbera.xaerobinding.mixin.SwingHideMixin;
import io.github.lorbera.xaerobinding.mixin.SwingSourceMixin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The mixins are not woven, so each handler is called as the woven game method would call it. */
class RenderFiltersTest {
    @TempDir static Path gameDir;
    Minecraft mc;
    LocalPlayer player;

    @BeforeAll
    static void start() {
        FabricLoader.getInstance().setGameDir(gameDir);
        new XaeroWorldBinding().onInitializeClient();
    }

    @BeforeEach
    void world() {
        // Configs and the input handler are static state, so without this reset one test's options
        // and held keys would carry into the next.
        Configs.CATEGORIES.forEach(c -> c.options().forEach(IConfigBase::resetToDefault));
        InputEventHandler.releaseAllKeys();
        mc = new Minecraft();
        mc.level = new ClientLevel(Level.OVERWORLD);
        mc.player = player = new LocalPlayer(mc.level, new ClientPacketListener());
        mc.level.addFreshEntity(player);
        mc.gameMode = new MultiPlayerGameMode();
    }

    /**
     * The handlers are declared on the mixin class itself, and every caller passes an anonymous
     * subclass of it, so the search looks one class up. The first method with the name wins,
     * invocation errors are rethrown unchecked, and an unknown name throws
     * IllegalArgumentException.
     */
    static Object call(Object mixin, String name, Object... args) {
        for (Method m : mixin.getClass().getSuperclass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                try {
                    m.setAccessible(true);
                    return m.invoke(mixin, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    boolean hidden(Entity entity) {
        // The callback starts with true, the usual render decision; an entity counts as hidden
        // only if the handler cancels and sets false.
        var cir = new CallbackInfoReturnable<Boolean>("shouldRender", true);
        // The frustum and zero camera coordinates only fill the handler's parameter list.
        call(new EntityRenderFilterMixin() {}, "lorbera$hideFiltered", entity, new Frustum(), 0D, 0D, 0D, cir);
        return cir.isCancelled() && !cir.getReturnValue();
    }

    /** A marker particle made for the block, then asked to draw. */
    boolean markerHidden(Block block) {
        // Joins the visibility mixin with MarkerBlock and forwards the block lookup to a state
        // mixin, so the draw handler sees whatever block the state handler remembered.
        class Marker extends BlockMarkerVisibilityMixin implements MarkerBlock {
            final BlockMarkerStateMixin state = new BlockMarkerStateMixin() {};
            @Override public Block lorbera$markerBlock() { return state.lorbera$markerBlock(); }
        }
        Marker marker = new Marker();
        // Called at the constructor point, as creating the particle would, so the marker remembers
        // its block before it is drawn.
        call(marker.state, "lorbera$rememberBlock", mc.level, 0D, 0D, 0D, block.defaultBlockState(), new CallbackInfo("<init>", false));
        // Cancellable, so the handler can stop the draw; a cancelled draw means the marker is
        // hidden.
        CallbackInfo ci = new CallbackInfo("extract", true);
        call(marker, "lorbera$hideReleasedMarkers", ci);
        return ci.isCancelled();
    }

    boolean fluidSkipped(FluidState fluid) {
        CallbackInfo ci = new CallbackInfo("tesselate", true);
        // The block state is always water; only the fluid state varies between calls.
        call(new FluidRenderFilterMixin() {}, "lorbera$skipFluid", mc.level, new BlockPos(0, 0, 0), null, Blocks.WATER.defaultBlockState(), fluid, ci);
        return ci.isCancelled();
    }

    /** A click of the attack or use key: the wrapped game method swings the main hand. */
    void click(String handler) {
        // A click runs the attack or interact handler around an operation that itself passes the
        // main-hand swing through lorbera$reportSwing, so the swing is seen as coming from that
        // click.
        SwingSourceMixin game = new SwingSourceMixin() {};
        Operation<Void> swing = args -> { player.swing(MAIN_HAND); return null; };
        call(game, handler, (Operation<Boolean>) args -> {
            call(game, "lorbera$reportSwing", player, MAIN_HAND, swing);
            // Stands in for the wrapped game method's boolean result.
            return false;
        });
    }

    float drawnSwing(InteractionHand hand) {
        // 0.5 is the swing progress offered for drawing; the handler returns 0 to hide the swing
        // or passes 0.5 through.
        return (float) call(new SwingHideMixin() {}, "lorbera$hideSwing", 0.5F, hand);
    }

    /**
     * Binds the hotkey and then presses its key code, so the binding is in place when the press
     * arrives.
     */
    void holdKey(fi.dy.masa.malilib.config.options.ConfigHotkey hotkey, String key, int code) {
        hotkey.setHotkeyStringValue(key);
        InputEventHandler.onKeyInput(code, true);
    }

    /**
     * With "cow" on the blacklist, cows are drawn and pigs hidden, while the player and the camera
     * entity are drawn in every mode.
     */
    @Test
    void entityFilterHidesByModeNeverThePlayerOrCameraAndShowsWhileHeld() {
        Entity cow = EntityType.COW.create(mc.level), pig = EntityType.PIG.create(mc.level);
        Configs.CUSTOM_ENTITY_RENDER_DISABLE.setBooleanValue(true);
        Configs.ENTITY_RENDER_DISABLE_BLACKLIST.setStrings(List.of("cow"));
        assertFalse(hidden(cow));
        assertTrue(hidden(pig));
        assertFalse(hidden(player));
        mc.setCameraEntity(pig);
        assertFalse(hidden(pig));
        mc.setCameraEntity(null);

        Configs.ENTITY_RENDER_DISABLE_MODE.setOptionListValue(EntityRenderDisableMode.WHITELIST);
        // The option and list are set, yet the pig stays drawn.
        assertFalse(hidden(pig)); // an empty whitelist filters nothing
        Configs.ENTITY_RENDER_DISABLE_WHITELIST.setStrings(List.of("cow"));
        // With cow on the whitelist, the cow is hidden and the pig drawn, the reverse of blacklist
        // mode.
        assertTrue(hidden(cow));
        assertFalse(hidden(pig));

        // NONE hides every other entity but still draws the player.
        Configs.ENTITY_RENDER_DISABLE_MODE.setOptionListValue(EntityRenderDisableMode.NONE);
        assertTrue(hidden(pig));
        assertFalse(hidden(player));
        Configs.ENTITY_RENDER_HOLD_SHOW.setBooleanValue(true);
        holdKey(Configs.ENTITY_RENDER_HOLD_SHOW_HOTKEY, "H", 'H');
        // The hold-show option with its key held draws the pig again.
        assertFalse(hidden(pig));
    }

    @Test
    void selectedMarkersAreDrawnOnlyWhileTheHoldKeyIsHeld() {
        // With the light option off, barrier and structure void markers are hidden, while the
        // light marker is still drawn.
        Configs.INVISIBLE_BLOCKS.setBooleanValue(true);
        Configs.INVISIBLE_HOLD_ONLY.setBooleanValue(true);
        Configs.INVISIBLE_SHOW_LIGHT.setBooleanValue(false);
        assertTrue(markerHidden(Blocks.BARRIER));
        assertTrue(markerHidden(Blocks.STRUCTURE_VOID));
        assertFalse(markerHidden(Blocks.LIGHT));
        assertTrue(markerHidden(Blocks.BARRIER)); // no key bound: never held
        holdKey(Configs.INVISIBLE_HOLD_KEY, "I", 'I');
        // Holding the bound key draws the barrier marker.
        assertFalse(markerHidden(Blocks.BARRIER));
    }

    /**
     * Each line breaks one condition and restores it before the next, so every hidden result comes
     * from a single cause: an open screen, an unfocused window, a dead player or no level.
     */
    @Test
    void holdingCountsOnlyInALiveFocusedWorldWithoutAScreen() {
        Configs.INVISIBLE_BLOCKS.setBooleanValue(true);
        Configs.INVISIBLE_HOLD_ONLY.setBooleanValue(true);
        holdKey(Configs.INVISIBLE_HOLD_KEY, "I", 'I');
        assertFalse(markerHidden(Blocks.BARRIER));
        mc.setScreen(new Screen(Component.empty()) {});
        assertTrue(markerHidden(Blocks.BARRIER));
        mc.setScreen(null);
        mc.setWindowActive(false);
        assertTrue(markerHidden(Blocks.BARRIER));
        mc.setWindowActive(true);
        player.setHealth(0F);
        assertTrue(markerHidden(Blocks.BARRIER));
        player.setHealth(20F);
        mc.level = null;
        assertTrue(markerHidden(Blocks.BARRIER));
    }

    @Test
    void fluidOptionsReloadTheRendererOnceAndSkipTheirFluids() {
        // A source at level 8 and a flowing state at level 4.
        FluidState source = new FluidState(8, true), flowing = new FluidState(4, false);
        assertFalse(fluidSkipped(flowing));
        Configs.DISABLE_NON_SOURCE_FLUID_RENDERING.setBooleanValue(true);
        // Turning the option on reloads the renderer once, counted by getAllChangedCount.
        assertEquals(1, mc.levelRenderer.getAllChangedCount());
        assertTrue(fluidSkipped(flowing));
        assertFalse(fluidSkipped(source));
        Configs.DISABLE_FLUID_RENDERING.setBooleanValue(true);
        assertEquals(2, mc.levelRenderer.getAllChangedCount());
        assertTrue(fluidSkipped(source));
        // While all fluids are hidden the flowing switch changes nothing drawn, so no reload.
        Configs.DISABLE_NON_SOURCE_FLUID_RENDERING.setBooleanValue(false);
        // Turning the flowing option off leaves the count at 2, and flowing fluid is still skipped
        // because the all-fluids option is on.
        assertEquals(2, mc.levelRenderer.getAllChangedCount());
        assertTrue(fluidSkipped(flowing));
    }

    @Test
    void attackAndInteractionSwingsAreHiddenByTheirOptionUntilOver() {
        // Both options are on before clicking, so the attack swing is hidden from the start.
        Configs.REMOVE_COOLDOWN_ANIMATIONS.setBooleanValue(true);
        Configs.REMOVE_ATTACK_SWING.setBooleanValue(true);
        click("lorbera$attack");
        // The attack swing is hidden on the main hand only; the off hand still draws 0.5.
        assertEquals(0F, drawnSwing(MAIN_HAND));
        assertEquals(0.5F, drawnSwing(OFF_HAND));
        click("lorbera$interact");
        // The interact swing is drawn while its own option is off.
        assertEquals(0.5F, drawnSwing(MAIN_HAND));
        Configs.REMOVE_INTERACT_SWING.setBooleanValue(true);
        // Turning the option on hides the interact swing already under way, so the check happens
        // at draw time.
        assertEquals(0F, drawnSwing(MAIN_HAND));
        // After six player ticks the swing is over and draws normally again.
        for (int i = 0; i < 6; i++) player.tick();
        assertEquals(0.5F, drawnSwing(MAIN_HAND));

        click("lorbera$interact");
        // This direct swing replaces the tracked click's swing, so it is drawn.
        player.swing(MAIN_HAND); // a later swing the tracker did not see
        assertEquals(0.5F, drawnSwing(MAIN_HAND));
    }

    @Test
    void invalidAndUnregisteredIdsAreLoggedOnceAndIgnored() {
        // System.err is captured only around setting the blacklist and restored in finally, so a
        // failure cannot leave it redirected.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Configs.CUSTOM_ENTITY_RENDER_DISABLE.setBooleanValue(true);
        // "Bad Id!" is already in the whitelist before capture begins.
        Configs.ENTITY_RENDER_DISABLE_WHITELIST.setStrings(List.of("Bad Id!"));
        System.setErr(new PrintStream(log, true));
        try {
            Configs.ENTITY_RENDER_DISABLE_BLACKLIST.setStrings(List.of(" Cow ", "Bad Id!", "unknown_mob", ""));
        } finally {
            System.setErr(err);
        }
        String text = log.toString();
        // Splitting with limit -1 keeps trailing empty parts, so parts minus one is the number of
        // occurrences: "a Bad Id! b" splits into two parts, one occurrence.
        assertEquals(1, text.split("Bad Id!", -1).length - 1, text);
        assertTrue(text.contains("unknown_mob"), text);
        // " Cow " still matches after the bad entries, and pigs are hidden as in blacklist mode.
        assertFalse(hidden(EntityType.COW.create(mc.level)));
        assertTrue(hidden(EntityType.PIG.create(mc.level)));
    }
}
