/*
 * Drives CreativeScreenMemoryMixin the way the creative screen would. A Woven subclass holds the
 * mixin's fields, and call, get and set reach its private handlers and fields by reflection. open
 * calls restoreTab and then selects the restored tab. select first saves the outgoing tab's state,
 * then resets scroll and search text as the game does, and then lets tabReady restore the new
 * tab's state. The tests check that scroll, search text and Fabric tab pages come back after
 * switching and reopening, and check the clamping and forgetting rules of CreativeScreenMemory.
 */
package io.github.lorbera.xaerobinding.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.feature.CreativeScreenMemory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Plays the creative screen's part around the mixin's handlers, in the game's order. */
class CreativeScreenMemoryMixinTest {
    /**
     * Vanilla tabs; SEARCH is the only one whose search text is kept.
     */
    private static final CreativeModeTab BUILDING = CreativeModeTabs.BUILDING_BLOCKS, NATURAL = CreativeModeTabs.NATURAL_BLOCKS,
        SEARCH = CreativeModeTabs.searchTab();

    @TempDir
    Path gameDir;

    @BeforeEach
    void start() {
        // Each test gets its own fresh game directory, set before the mod starts.
        FabricLoader.getInstance().setGameDir(gameDir);
        new Minecraft();
        new XaeroWorldBinding().onInitializeClient();
        // Turned on so the memory is active in every test.
        Configs.KEEP_SCREEN_POSITION.setBooleanValue(true);
    }

    @Test
    void aTabComesBackAtItsScrollWhenSelectedAgainAndAfterClosing() throws Exception {
        Woven screen = open(List.of());
        select(screen, NATURAL);
        set(screen, "scrollOffs", 0.5F);
        select(screen, BUILDING);
        // A tab seen for the first time stays at scroll 0, where the select reset left it.
        assertEquals(0.0F, get(screen, "scrollOffs"));
        select(screen, NATURAL);
        // Coming back to NATURAL brings back the 0.5 saved when leaving it.
        assertEquals(0.5F, get(screen, "scrollOffs"));
        call(screen, "lorbera$saveClose");
        screen = open(List.of());
        // selectedTab is static, hence read with a null receiver; the new screen starts on the tab
        // that was open at closing.
        assertSame(NATURAL, get(null, "selectedTab"));
        assertEquals(0.5F, get(screen, "scrollOffs"));
    }

    @Test
    void onlyTheSearchTabKeepsItsText() throws Exception {
        Woven screen = open(List.of());
        select(screen, SEARCH);
        ((EditBox) get(screen, "searchBox")).setValue("stone");
        select(screen, BUILDING);
        select(screen, SEARCH);
        assertEquals("stone", ((EditBox) get(screen, "searchBox")).getValue());
        call(screen, "lorbera$saveClose");
        // Reopening after closing on SEARCH brings the text back too.
        assertEquals("stone", ((EditBox) get(open(List.of()), "searchBox")).getValue());
        screen = open(List.of());
        select(screen, BUILDING);
        ((EditBox) get(screen, "searchBox")).setValue("dirt");
        call(screen, "lorbera$saveClose");
        // Closing on another tab saves no text, so the next open shows an empty box.
        assertEquals("", ((EditBox) get(open(List.of()), "searchBox")).getValue());
    }

    @Test
    void fabricPagesComeBackClampedThenOnTheTabsOwnPage() throws Exception {
        // Declaring the Fabric creative tab API turns page handling on.
        FabricLoader.getInstance().declareMods("fabric-creative-tab-api-v1");
        Woven screen = open(List.of(List.of(BUILDING), List.of(NATURAL), List.of()));
        select(screen, SEARCH);
        // Page 2 is the third, empty page, which is out of range for the next screen.
        screen.pages.switchToPage(2);
        call(screen, "lorbera$saveClose");
        // With only two pages, the saved page 2 comes back clamped to the last one, 1.
        assertEquals(1, open(List.of(List.of(BUILDING), List.of(NATURAL))).pages.getCurrentPage());
        // With SEARCH on page 0, the restored tab's own page wins over the saved 2.
        assertEquals(0, open(List.of(List.of(SEARCH), List.of(NATURAL), List.of(BUILDING))).pages.getCurrentPage());
    }

    @Test
    void restoreRules() {
        CreativeScreenMemory.saveClose(NATURAL, 1.4F, "", 0);
        // A saved scroll above 1 comes back as 1.
        assertEquals(1.0F, CreativeScreenMemory.restoreScroll(NATURAL));
        CreativeScreenMemory.saveTab(NATURAL, Float.NaN, "");
        // NaN is not kept, so the tab reads back as 0.
        assertEquals(0.0F, CreativeScreenMemory.restoreScroll(NATURAL));
        Configs.KEEP_CREATIVE_SCREEN_POSITION.setBooleanValue(false);
        // With the option off, no tab is restored even though one is stored.
        assertNull(CreativeScreenMemory.restoreTab());
        Configs.KEEP_CREATIVE_SCREEN_POSITION.setBooleanValue(true);
        assertSame(NATURAL, CreativeScreenMemory.restoreTab());
        CreativeScreenMemory.saveClose(new CreativeModeTab(Component.literal("gone"), true), 0, "", 0);
        // A tab that is not among the game's tabs is not restored.
        assertNull(CreativeScreenMemory.restoreTab());
        CreativeScreenMemory.saveClose(NATURAL, 0.3F, "", 0);
        // A disconnect forgets both the tab and its scroll.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, Minecraft.getInstance());
        assertNull(CreativeScreenMemory.restoreTab());
        assertEquals(0.0F, CreativeScreenMemory.restoreScroll(NATURAL));
    }

    /** The mixin's view of itself as the screen, here a creative screen with the given pages. */
    static final class Woven extends CreativeScreenMemoryMixin {
        /**
         * The screen that the mixin's screen lookup returns.
         */
        final Pages pages;

        /**
         * The mixin's constructor takes the screen title.
         */
        Woven(List<List<CreativeModeTab>> pages) {
            super(Component.empty());
            // Pages keeps a back reference so that the restore call on the screen reaches this
            // mixin instance.
            this.pages = new Pages(pages, this);
        }

        @Override
        protected CreativeModeInventoryScreen lorbera$screen() {
            return this.pages;
        }
    }

    /**
     * A creative screen built on the given tab pages. As a ContentsReady it forwards
     * restoreCreativePosition to its Woven, so a call on the screen runs the mixin's restore.
     */
    static final class Pages extends CreativeModeInventoryScreen implements CreativeScreenMemory.ContentsReady {
        private final Woven woven;

        Pages(List<List<CreativeModeTab>> pages, Woven woven) {
            super(pages);
            this.woven = woven;
        }

        @Override
        public void lorbera$restoreCreativePosition(boolean finished) {
            this.woven.lorbera$restoreCreativePosition(finished);
        }
    }

    private static Woven open(List<List<CreativeModeTab>> pages) throws Exception {
        Woven screen = new Woven(pages);
        // restoreTab runs before the search box exists and sets the static selectedTab, which the
        // select below then uses.
        call(screen, "lorbera$restoreTab");
        set(screen, "searchBox", new EditBox(Minecraft.getInstance().font, 0, 0, 80, 9, Component.empty()));
        // Selecting the restored tab runs the save and ready handlers as a real opening would.
        select(screen, (CreativeModeTab) get(null, "selectedTab"));
        return screen;
    }

    private static void select(Woven screen, CreativeModeTab tab) throws Exception {
        // Saved before selectedTab changes, while the fields still hold the outgoing tab's scroll
        // and text.
        call(screen, "lorbera$saveTab", tab);
        set(null, "selectedTab", tab);
        set(screen, "scrollOffs", 0.0F);
        ((EditBox) get(screen, "searchBox")).setValue("");
        // After the game's resets, tabReady puts back what was stored for the new tab.
        call(screen, "lorbera$tabReady", tab);
    }

    private static void call(Woven screen, String name, Object... args) throws Exception {
        // Each handler takes a trailing CallbackInfo, so one cancellable info named after the
        // handler is appended.
        Object[] full = new Object[args.length + 1];
        System.arraycopy(args, 0, full, 0, args.length);
        full[args.length] = new CallbackInfo(name, true);
        // Every declared method with that name is invoked, not just the first one.
        for (Method method : CreativeScreenMemoryMixin.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(screen, full);
            }
        }
    }

    private static Object get(Object screen, String name) throws Exception {
        // A null screen reads a static field.
        return field(name).get(screen);
    }

    private static void set(Object screen, String name, Object value) throws Exception {
        field(name).set(screen, value);
    }

    private static Field field(String name) throws Exception {
        // Only fields declared on the mixin class itself are found.
        Field field = CreativeScreenMemoryMixin.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
