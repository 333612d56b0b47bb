/*
 * Lets an entity hold a despawn label: its text, attachment offset and through-walls flag.
 */
package io.github.lorbera.xaerobinding.feature;

public interface ItemDespawnLabelState {
    Label lorbera$getDespawnLabel();
    void lorbera$setDespawnLabel(Label label);

    record Label(net.minecraft.network.chat.Component text,
                 net.minecraft.world.phys.Vec3 attachment, boolean throughWalls) {}
}
