/*
 * Contract a scrollable selection list exposes so its entries can be dragged. It maps a mouse
 * position to an entry and an entry to its index, and reports header, viewport and row geometry
 * plus the scroll offset. It can also move an entry to a new index and draw a single row at given
 * coordinates. The dragging flag is set through its own setter.
 */
package io.github.lorbera.xaerobinding.draggable;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ObjectSelectionList;

public interface DragList<T, E extends ObjectSelectionList.Entry<?>> {
    DragItem<T, E> draggable_lists$getEntryAtPosition(double mouseX, double mouseY);

    int draggable_lists$getIndexOfEntry(DragItem<T, E> entry);

    void draggable_lists$setDragging(boolean dragging);

    int draggable_lists$getHeaderHeight();

    int draggable_lists$getY();

    int draggable_lists$getBottom();

    int draggable_lists$getItemHeight();

    int draggable_lists$getRowTop(int index);

    int draggable_lists$getRowBottom(int index);

    double draggable_lists$getRowLeft();

    int draggable_lists$getRowWidth();

    double draggable_lists$getScrollAmount();

    void draggable_lists$setScrollAmount(double amount);

    void draggable_lists$moveEntry(DragItem<T, E> entry, int newIndex);

    int draggable_lists$getItemCount();

    void draggable_lists$renderItem(GuiGraphicsExtractor guiGraphics, int index, int x, int y, float partialTick, int mouseX, int mouseY, int width, int height);
}
