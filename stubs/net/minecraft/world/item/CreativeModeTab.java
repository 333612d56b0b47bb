// Stand-in for Minecraft's CreativeModeTab (not the game's code): a named tab of the creative inventory.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final boolean display;

    public CreativeModeTab(Component displayName, boolean display) {
        this.display = display;
    }

    public boolean shouldDisplay() {
        return display;
    }
}
