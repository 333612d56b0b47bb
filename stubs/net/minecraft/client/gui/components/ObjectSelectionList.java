// Stand-in for Minecraft's ObjectSelectionList (not the game's code): only the list and entry types the mod names.
package net.minecraft.client.gui.components;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> {
    public abstract static class Entry<E extends Entry<E>> {
    }
}
