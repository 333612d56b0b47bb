/*
 * Tests the MiniHUD preview mixins by calling their handlers through reflection, with Operation
 * lambdas that do the wrapped MiniHUD work, while MiniHUD's and MaLiLib's own handlers run ticks,
 * key input and the HUD pass. The counters in built record how often each wrapped operation
 * actually ran, so a cached preview shows up as an unchanged count. join puts a level and a player
 * in place and ticks; start runs it before each test. The tests cover caching of tooltip and world
 * previews, a held preview, drawing with MiniHUD's main rendering off, data comparison, cache size
 * and clearing, and the bridge when MiniHUD's classes cannot load.
 */
package io.github.lorbera.xaerobinding.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import fi.dy.masa.malilib.event.InputEventHandler;
import fi.dy.masa.malilib.event.TickHandler;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.render.InventoryOverlayContext;
import fi.dy.masa.malilib.util.InventoryUtils;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.ListData;
import fi.dy.masa.malilib.util.nbt.NbtInventory;
import fi.dy.masa.minihud.config.Configs.Generic;
import fi.dy.masa.minihud.config.Hotkeys;
import fi.dy.masa.minihud.data.EntityDataManager;
import fi.dy.masa.minihud.event.RenderHandler;
import fi.dy.masa.minihud.renderer.InventoryOverlayHandler;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.feature.minihud.MiniHudPreviewBridge;
import io.github.lorbera.xaerobinding.feature.minihud.PreviewCache;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Plays MiniHUD's and MaLiLib's part around the preview mixins' handlers. */
class MiniHudPreviewTest {
    /**
     * Block whose inventory the world-preview tests show, and MiniHUD's target in the HUD test.
     */
    private static final BlockPos POS = new BlockPos(1, 64, 2);
    /**
     * Profiler handed to every pass that takes one; push and pop do nothing.
     */
    private static final ProfilerFiller PROFILER = new ProfilerFiller() {
        public void push(String name) {}
        public void pop() {}
    };

    @TempDir
    Path gameDir;

    private Minecraft mc;
    /**
     * Build counts per wrapped call. Slot 0 counts a box's stored items, a block's inventory or
     * PreviewCache.items; slot 1 counts the inventory view; slot 2 counts synced data items.
     */
    private final int[] built = new int[3];
    /**
     * An anonymous subclass, so that instance handlers can be invoked; call finds them on its
     * superclass.
     */
    private final MiniHudPreviewWorldScopeMixin handler = new MiniHudPreviewWorldScopeMixin() {};
    private final InventoryOverlayHandler minihud = InventoryOverlayHandler.getInstance();

    @BeforeEach
    void start() {
        FabricLoader.getInstance().setGameDir(gameDir);
        // Declared so the mod treats MiniHUD as present.
        FabricLoader.getInstance().declareMods("minihud");
        mc = new Minecraft();
        new XaeroWorldBinding().onInitializeClient();
        // A level and a player must exist before any preview runs.
        join();
        // Shared by the tests:
        minihud.drawn.clear();
        // Caching is on at the start of every test; one test turns it off.
        Configs.MINIHUD_CONTAINER_PREVIEW_OPTIMIZATION.setBooleanValue(true);
    }

    @Test
    void containerPreviewsAreBuiltOnceUntilNewDataArrives() {
        ItemStack box = box(Items.BREAD);
        CompoundData data = chest(Items.BREAD);
        Object[] first = tooltip(box, data);
        Object[] again = tooltip(box, data.copy());
        // The same box with equal, copied data hands back the very same objects.
        for (int i = 0; i < first.length; i++) assertSame(first[i], again[i]);
        // Each of the three wrapped builds ran once, for the first tooltip only.
        assertArrayEquals(new int[] {1, 1, 1}, built);
        // Different data items (carrot) miss the cache for the data slot.
        assertNotSame(first[2], tooltip(box, chest(Items.CARROT))[2]);

        // In a world preview, data changed in place shows once MiniHUD's own syncer reports new data.
        CompoundData live = chest(Items.BREAD);
        Container shown = worldInventory(live);
        // The data changes in place: the compound is the same object and only its list differs.
        live.put("Items", chest(Items.CARROT).getList("Items"));
        // A report through an instance other than EntityDataManager's leaves the shown container
        // in place.
        new MiniHudPreviewSyncMixin() {}.lorbera$receivedPreviewData(null);
        assertSame(shown, worldInventory(live));
        // The same report through EntityDataManager's instance makes the next pass rebuild from
        // the changed data, now carrot.
        EntityDataManager.getInstance().lorbera$receivedPreviewData(null);
        assertEquals(Items.CARROT, worldInventory(live).getItem(0).getItem());
    }

    @Test
    void aHeldPreviewKeepsShowingTheBlocksInventory() {
        CompoundData bread = chest(Items.BREAD);
        frame(bread);
        GuiContext gui = frame(bread);
        // Two frames with the same data built the block inventory only once.
        assertEquals(1, built[0]);
        assertEquals(Items.BREAD, gui.items.getFirst().stack().getItem());
        // The overlay screen, as woven, keeps a held context instead of refreshing it from the world.
        MiniHudPreviewOverlayMixin screen = new MiniHudPreviewOverlayMixin() {};
        InventoryOverlayContext context = minihud.getTargetInventoryFromBlock(mc.level, POS, null, bread);
        screen.lorbera$setHeldContext(context);
        // The original returns null, so getting the held context back shows that the refresh from
        // the world was skipped.
        assertSame(context, world(() -> call(screen, "lorbera$refresh", null, context, mc.level, (Operation<?>) a -> null)));
        // After a client tick, a frame with new data builds again and shows the carrot.
        TickHandler.getInstance().onClientTick(mc);
        assertEquals(Items.CARROT, frame(chest(Items.CARROT)).items.getFirst().stack().getItem());
        assertEquals(2, built[0]);
    }

    @Test
    void withMainRenderingOffTheHeldKeyDrawsThePreviewAfterMiniHudsOverlay() {
        // MiniHUD's target block and data, set directly on its overlay handler.
        minihud.pos = POS;
        minihud.data = chest(Items.BREAD);
        Configs.MINIHUD_PREVIEW_INDEPENDENT.setBooleanValue(true);
        Generic.MAIN_RENDERING_TOGGLE.setBooleanValue(false);
        int key = Hotkeys.INVENTORY_PREVIEW.getKeybind().getKeys().getFirst();
        // Holding the preview key with main rendering off makes the mod draw MiniHUD's preview
        // once.
        InputEventHandler.onKeyInput(key, true);
        hud();
        assertEquals(1, minihud.drawn.size());
        // With main rendering on, MiniHUD draws its own preview and the mod adds none.
        Generic.MAIN_RENDERING_TOGGLE.setBooleanValue(true);
        hud();
        // The second drawn preview is MiniHUD's own; the mod adds none.
        assertEquals(2, minihud.drawn.size());
        Generic.MAIN_RENDERING_TOGGLE.setBooleanValue(false);
        InputEventHandler.onKeyInput(key, false);
        hud();
        // With the key released and main rendering off, no preview is drawn.
        assertEquals(2, minihud.drawn.size());
    }

    @Test
    void sameDataComparesTypesKeysAndOrder() {
        CompoundData data = chest(Items.BREAD).putInt("n", 1);
        // A copy compares equal.
        assertTrue(PreviewCache.sameData(data, data.copy()));
        // One extra key makes the data differ.
        assertFalse(PreviewCache.sameData(data, data.copy().putInt("m", 1)));
        assertFalse(PreviewCache.sameData(data, null));
        ListData list = data.getList("Items").copy().add(chest(Items.CARROT).getList("Items").get(0));
        // The same two entries in swapped order differ.
        assertFalse(PreviewCache.sameData(list, new ListData().add(list.get(1)).add(list.get(0))));
        // The two-entry list differs from the shorter list it was copied from.
        assertFalse(PreviewCache.sameData(list, data.getList("Items")));
    }

    @Test
    void cachesKeepTheFourNewestEntriesWhileAPreviewIsOpenAndEmptyOnLeavingAWorld() {
        List<ItemStack> boxes = Stream.generate(() -> box(Items.BREAD)).limit(5).toList();
        // Marks a preview as open; the four-entry bound applies while it is open.
        PreviewCache.enter();
        // Five boxes build five times; the fifth entry pushes box 0 out, leaving boxes 1 to 4.
        boxes.forEach(this::items);
        // Box 1 is still cached, so nothing is built.
        items(boxes.get(1));
        // A tick while the preview is open keeps the cache.
        TickHandler.getInstance().onClientTick(mc);
        items(boxes.get(4));
        // Box 4 was also a hit, so the count stays at 5.
        assertEquals(5, built[0]);
        // Box 0 had been pushed out, so it builds again, making 6.
        items(boxes.get(0));
        assertEquals(6, built[0]);
        // Leaving the world empties the cache, so box 4 builds again (7).
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, mc);
        items(boxes.get(4));
        // After joining a new world, box 4 builds once more, making 8.
        join();
        items(boxes.get(4));
        assertEquals(8, built[0]);
        // With the option off every call builds: box 0 twice more, before and after exit, giving
        // 10.
        Configs.MINIHUD_CONTAINER_PREVIEW_OPTIMIZATION.setBooleanValue(false);
        items(boxes.get(0));
        PreviewCache.exit();
        items(boxes.get(0));
        assertEquals(10, built[0]);
    }

    @Test
    void theBridgeStaysOffAndWarnsOnceWhenMiniHudsNamesDoNotMatch() throws Exception {
        Configs.MINIHUD_PREVIEW_INDEPENDENT.setBooleanValue(true);
        // The bridge loaded again where MiniHUD's names are missing, as with a MiniHUD that renamed them.
        Class<?> type = MiniHudPreviewBridge.class;
        // The bridge's own class bytes, defined again in a loader that cannot see MiniHUD.
        byte[] bytes = type.getResourceAsStream("MiniHudPreviewBridge.class").readAllBytes();
        // Any fi.dy.masa.minihud class fails to load. The bridge class is defined from its bytes,
        // so its references resolve through this loader, and every other class comes from the
        // parent loader.
        Method render = new ClassLoader(type.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("fi.dy.masa.minihud.")) throw new ClassNotFoundException(name);
                return name.equals(type.getName()) ? defineClass(name, bytes, 0, bytes.length) : super.loadClass(name, resolve);
            }
        }.loadClass(type.getName()).getMethod("render", GuiContext.class, ProfilerFiller.class);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is captured so the warning can be counted; it is restored right after the
        // two renders.
        System.setErr(new PrintStream(log, true));
        // invoke returns normally here even though MiniHUD's classes are missing.
        render.invoke(null, gui(), PROFILER);
        render.invoke(null, gui(), PROFILER);
        System.setErr(err);
        // Two pieces from split means the phrase appears once across both renders.
        assertEquals(2, log.toString().split("incompatible optional API").length);
    }

    private void join() {
        // A fresh overworld level with the player in it, then a tick so that tick handlers see the
        // world.
        mc.level = new ClientLevel(Level.OVERWORLD);
        mc.player = new LocalPlayer(mc.level, new ClientPacketListener());
        mc.level.addFreshEntity(mc.player);
        TickHandler.getInstance().onClientTick(mc);
    }

    private static ItemStack box(Item item) {
        // A shulker box holding one stack of the given item.
        ItemStack box = new ItemStack(Items.SHULKER_BOX);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(item))));
        return box;
    }

    private static CompoundData chest(Item item) {
        // 27 slots with the item in slot 0, stored under Items as synced block data.
        NbtInventory inventory = new NbtInventory(27);
        inventory.setStack(0, new ItemStack(item));
        return new CompoundData().put("Items", inventory.toDataList(null));
    }

    private static GuiContext gui() {
        // A 427 by 240 drawing target.
        return new GuiContext(new GuiGraphicsExtractor(427, 240));
    }

    private Object items(ItemStack box) {
        // The builder counts in slot 0 each time PreviewCache actually asks for the items.
        return PreviewCache.items(box, 27, false, () -> {
            built[0]++;
            return InventoryUtils.getStoredItems(box, 27);
        });
    }

    /** MiniHUD's tooltip: a box's contents, then synced data's items. */
    private Object[] tooltip(ItemStack box, CompoundData data) {
        // One entry per wrapped call: the container, the inventory view and the data items.
        Object[] shown = new Object[3];
        Class<?> render = MiniHudPreviewRenderMixin.class;
        // The scope handler wraps the tooltip draw, and the three render handlers run inside it in
        // MiniHUD's order.
        call(new MiniHudPreviewScopeMixin() {}, "lorbera$previewScope", null, box, 0, 0, (Operation<Void>) args -> {
            shown[0] = call(render, "lorbera$container", box, 27, counted(0, a -> InventoryUtils.getStoredItems(box, 27)));
            // The inventory view is built from the container just returned, whether it came from
            // the cache or not.
            shown[1] = call(render, "lorbera$inventory", shown[0], counted(1, a -> InventoryUtils.getAsInventory(InventoryUtils.getStoredItems(box, 27))));
            shown[2] = call(render, "lorbera$dataItems", data, 27, null, counted(2, a -> InventoryUtils.getDataItems(data, 27, null)));
            return null;
        });
        return shown;
    }

    /** MiniHUD's world preview pass (getRenderContext). */
    private Object world(Supplier<?> body) {
        // An array lets the lambda pass its result out.
        Object[] result = new Object[1];
        // The handler wraps MiniHUD's world preview pass; body runs as that pass and its result is
        // handed back.
        call(handler, "lorbera$worldPreviewScope", null, PROFILER, (Operation<Void>) args -> {
            result[0] = body.get();
            return null;
        });
        return result[0];
    }

    private Container worldInventory(CompoundData data) {
        // Static handler wrapping MiniHUD's data-to-inventory call for 27 slots.
        return (Container) world(() -> call(MiniHudPreviewWorldInventoryMixin.class, "lorbera$worldInventory", data, 27, null,
                (Operation<?>) a -> InventoryUtils.getDataInventory(data, 27, null)));
    }

    /** One HUD frame previewing the block at POS with its synced data. */
    private GuiContext frame(CompoundData data) {
        GuiContext gui = gui();
        world(() -> {
            // Preparing the block inventory counts in slot 0, so a cached context leaves the count
            // unchanged.
            InventoryOverlayContext context = call(handler, "lorbera$prepareBlock", mc.level, POS, null, data,
                    counted(0, a -> minihud.getTargetInventoryFromBlock(mc.level, POS, null, data)));
            // The held screen draws in place of MiniHUD's own draw.
            return call(handler, "lorbera$drawPrepared", minihud, gui, context, false, false, (Operation<?>) a -> fail());
        });
        return gui;
    }

    /** MiniHUD's HUD pass, then the mod's handler at its return. */
    private GuiContext hud() {
        GuiContext gui = gui();
        // MiniHUD may draw its own preview here; the mod's handler then decides whether to add
        // one.
        RenderHandler.getInstance().onExtractGuiOverlayPost(gui, 0.0F, PROFILER);
        call(new MiniHudPreviewIndependentMixin() {}, "lorbera$independentPreview", gui, 0.0F, PROFILER,
                new CallbackInfo("", false));
        return gui;
    }

    private <T> Operation<T> counted(int slot, Operation<T> call) {
        return args -> {
            // The count rises before the wrapped call runs, so it counts even if that call throws.
            built[slot]++;
            return call.call(args);
        };
    }

    /** Calls the handler of the mixin (a class: a static handler) on the mixin instance, as the woven method would. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Object mixin, String name, Object... args) {
        // A Class means a static handler, invoked with no receiver. Otherwise the object is an
        // anonymous subclass, and the mixin's own methods are on its superclass.
        Class<?> type = mixin instanceof Class<?> c ? c : mixin.getClass().getSuperclass();
        try {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    method.setAccessible(true);
                    // The first declared method with a matching name is used.
                    return (T) method.invoke(type == mixin ? null : mixin, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            // Reflective failures, including exceptions thrown by the handler, come out unchecked,
            // so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
