// Stand-in for Minecraft's creative inventory screen (not the game's code): the selected tab, scroll offset and
// search box, and the tab pages the host gives it; implements Fabric's page interface in place of Fabric's
// interface injection.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.fabricmc.fabric.api.client.creativetab.v1.FabricCreativeModeInventoryScreen;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;

public class CreativeModeInventoryScreen extends Screen implements FabricCreativeModeInventoryScreen {
    private static CreativeModeTab selectedTab = CreativeModeTabs.BUILDING_BLOCKS;
    private float scrollOffs;
    private EditBox searchBox;
    private final List<List<CreativeModeTab>> pages;
    private int currentPage;

    /** @param pages the tabs of each page, in page order (an empty list means no pages) */
    public CreativeModeInventoryScreen(List<List<CreativeModeTab>> pages) {
        super(Component.empty());
        this.pages = List.copyOf(pages);
    }

    @Override
    protected void init() {
        this.searchBox = new EditBox(this.font, 82, 6, 80, 9, Component.empty());
        this.selectTab(selectedTab);
    }

    /** A new tab starts at the top with an empty search box. */
    private void selectTab(CreativeModeTab tab) {
        selectedTab = tab;
        this.scrollOffs = 0.0F;
        this.searchBox.setValue("");
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getPageCount() {
        return pages.size();
    }

    /** Pages outside the range are ignored. */
    @Override
    public void switchToPage(int page) {
        if (page >= 0 && page < pages.size()) currentPage = page;
    }

    /** -1 when no page holds the tab. */
    @Override
    public int getPage(CreativeModeTab tab) {
        for (int page = 0; page < pages.size(); page++) {
            if (pages.get(page).contains(tab)) return page;
        }
        return -1;
    }
}
