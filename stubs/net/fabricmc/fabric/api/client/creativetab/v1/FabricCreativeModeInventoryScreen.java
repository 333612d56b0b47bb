// Stand-in for Fabric API's creative tab pages interface (not Fabric's code); the creative screen stand-in implements it.
package net.fabricmc.fabric.api.client.creativetab.v1;

import net.minecraft.world.item.CreativeModeTab;

public interface FabricCreativeModeInventoryScreen {
    int getCurrentPage();

    int getPageCount();

    void switchToPage(int page);

    /** The page holding the tab. */
    int getPage(CreativeModeTab tab);
}
