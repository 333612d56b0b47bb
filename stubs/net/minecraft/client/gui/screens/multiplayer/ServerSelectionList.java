// Stand-in for Minecraft's server list widget (not the game's code): only the entry types the mod names.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.multiplayer.ServerData;

public class ServerSelectionList extends ObjectSelectionList<ServerSelectionList.Entry> {
    public abstract static class Entry extends ObjectSelectionList.Entry<Entry> {
    }

    /** A saved server's row. */
    public static class OnlineServerEntry extends Entry {
        private final ServerData serverData;

        public OnlineServerEntry(ServerData serverData) {
            this.serverData = serverData;
        }

    }
}
