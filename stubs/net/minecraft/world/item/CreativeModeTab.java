// Stand-in for Minecraft's CreativeModeTab (not the game's code): a named tab of the creative inventory.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component displayName;
    private final boolean display;

    public CreativeModeTab(Component displayName, boolean display) {
        this.displayName = displayName;
        this.display = display;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public boolean shouldDisplay() {
        return display;
    }
}
