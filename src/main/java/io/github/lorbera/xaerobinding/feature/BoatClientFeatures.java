/*
 * Reports whether an entity is an instance of the abstract boat class, so any subclass counts as a
 * boat.
 */
package io.github.lorbera.xaerobinding.feature;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

public final class BoatClientFeatures {
    private BoatClientFeatures() {
    }

    public static boolean isBoat(Entity entity) {
        return entity instanceof AbstractBoat;
    }
}
