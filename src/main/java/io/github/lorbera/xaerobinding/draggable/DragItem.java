package io.github.lorbera.xaerobinding.draggable;

/**
 * A list entry that can be dragged: T is the value the entry shows, E the list's entry type.
 */
public interface DragItem<T, E> {
}
