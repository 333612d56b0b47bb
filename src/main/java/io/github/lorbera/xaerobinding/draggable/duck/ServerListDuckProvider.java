/*
 * Lets a server list move a dragged online-server entry, carrying its ServerData, to a new index.
 */
package io.github.lorbera.xaerobinding.draggable.duck;

import io.github.lorbera.xaerobinding.draggable.DragItem;

import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.minecraft.client.multiplayer.ServerData;

public interface ServerListDuckProvider {
    void draggable_lists$moveItem(DragItem<ServerData, ServerSelectionList.OnlineServerEntry> dragItem, int newIndex);
}
