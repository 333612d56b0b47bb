package io.github.lorbera.xaerobinding.feature;

import net.fabricmc.fabric.api.client.creativetab.v1.FabricCreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;

/** Fabric creative-tab API types, isolated from runs that do not install it. */
final class CreativeScreenMemoryPages {
    private CreativeScreenMemoryPages() {
    }

    static int currentPage(CreativeModeInventoryScreen screen) {
        return ((FabricCreativeModeInventoryScreen) screen).getCurrentPage();
    }

    static void restorePage(CreativeModeInventoryScreen screen, CreativeModeTab tab, int savedPage) {
        FabricCreativeModeInventoryScreen pages = (FabricCreativeModeInventoryScreen) screen;
        // With no pages there is nothing to restore, and the clamp bound below would be -1.
        if (pages.getPageCount() == 0) return;

        // For example, saved page 5 with 3 pages switches to page 2.
        pages.switchToPage(Math.clamp(savedPage, 0, pages.getPageCount() - 1));
        int target = pages.getPage(tab);

        // Move to the tab's own page when it lies elsewhere.
        if (target >= 0 && target < pages.getPageCount() && target != pages.getCurrentPage()) {
            pages.switchToPage(target);
        }
    }
}
