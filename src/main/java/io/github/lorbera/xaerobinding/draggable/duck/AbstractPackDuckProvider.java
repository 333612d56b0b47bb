/*
 * Lets a pack entry be moved to a given index.
 */
package io.github.lorbera.xaerobinding.draggable.duck;

public interface AbstractPackDuckProvider {
    void draggable_lists$moveTo(int newIndex);
}
