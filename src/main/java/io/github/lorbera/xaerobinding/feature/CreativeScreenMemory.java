/*
 * Keeps the creative inventory's last tab, per-tab scroll, Search text and Fabric page in static
 * fields for the client session. While either keep-position option is off, saves are ignored and
 * restores return null, 0 or the empty string. Page handling is used only when the Fabric creative
 * tab API mod is loaded, and goes through a separate class. clear resets everything.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.config.Configs;

import java.util.IdentityHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;

/**
 * Session-local creative inventory navigation.
 */
public final class CreativeScreenMemory {
    /**
     * Keyed by tab object identity; values lie between 0 and 1.
     */
    private static final Map<CreativeModeTab, Float> SCROLLS = new IdentityHashMap<>();
    private static CreativeModeTab lastTab;
    private static String searchText = "";
    private static int lastPage;

    private CreativeScreenMemory() {
    }

    public static boolean enabled() {
        return Configs.KEEP_SCREEN_POSITION.getBooleanValue() && Configs.KEEP_CREATIVE_SCREEN_POSITION.getBooleanValue();
    }

    public static void saveTab(CreativeModeTab tab, float scroll, String query) {
        if (!enabled() || tab == null) return;
        // Non-finite scrolls are stored as 0 and others are clamped, for example 1.3 becomes 1.0
        // and NaN becomes 0.
        SCROLLS.put(tab, Float.isFinite(scroll) ? Math.clamp(scroll, 0.0F, 1.0F) : 0.0F);
        // Only the Search tab keeps its query.
        if (tab == CreativeModeTabs.searchTab()) searchText = query == null ? "" : query;
    }

    public static void saveClose(CreativeModeTab tab, float scroll, String query, int page) {
        if (!enabled() || tab == null) return;
        // Saves scroll and query first, then the tab and page; a negative page such as -2 is
        // stored as 0.
        saveTab(tab, scroll, query);
        lastTab = tab; lastPage = Math.max(0, page);
    }

    public static CreativeModeTab restoreTab() {
        if (!enabled() || lastTab == null) return null;
        // An unregistered trial tab is returned only while the trial tab is enabled.
        if (TrialCreativeTab.isTrialTab(lastTab) && !TrialCreativeTab.isRegistered()) {
            return TrialCreativeTab.isEnabled() ? lastTab : null;
        }
        // Any other tab must still be listed among all tabs and be displayable, otherwise null.
        return CreativeModeTabs.allTabs().contains(lastTab) && lastTab.shouldDisplay() ? lastTab : null;
    }

    public static float restoreScroll(CreativeModeTab tab) {
        // Tabs never saved scroll from the top, 0.
        return enabled() ? SCROLLS.getOrDefault(tab, 0F) : 0F;
    }

    public static String restoreSearch() {
        return enabled() ? searchText : "";
    }

    public static int restorePage() {
        return enabled() ? lastPage : 0;
    }

    private static boolean hasPages() {
        return FabricLoader.getInstance().isModLoaded("fabric-creative-tab-api-v1");
    }

    /** @return the active Fabric creative page, or the only page when paging is absent */
    public static int currentPage(CreativeModeInventoryScreen screen) {
        return hasPages() ? CreativeScreenMemoryPages.currentPage(screen) : 0;
    }

    /**
     * Restores the saved page, then switches to the page holding the given tab if that differs.
     */
    public static void restorePage(CreativeModeInventoryScreen screen, CreativeModeTab tab) {
        if (!enabled() || !hasPages()) return;
        CreativeScreenMemoryPages.restorePage(screen, tab, lastPage);
    }

    /**
     * The screen must implement ContentsReady, otherwise the cast throws.
     */
    public static void contentsReady(CreativeModeInventoryScreen screen, boolean tabSelectionFinished) {
        ((ContentsReady) screen).lorbera$restoreCreativePosition(tabSelectionFinished);
    }

    public static void clear() {
        SCROLLS.clear();
        lastTab = null;
        searchText = "";
        lastPage = 0;
    }

    public interface ContentsReady {
        void lorbera$restoreCreativePosition(boolean tabSelectionFinished);
    }
}
