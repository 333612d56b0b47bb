/*
 * A single hook asking the implementer to refresh its selected list.
 */
package io.github.lorbera.xaerobinding.draggable.duck;

public interface ResourcePackOrganizerDuckProvider {
    void draggable_lists$updateSelectedList();
}
