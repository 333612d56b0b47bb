// Stand-in for Minecraft's HoverEvent (not the game's code): what hovering a piece of text shows.
package net.minecraft.network.chat;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.EntityType;

/**
 * The game's HoverEvent also has a ShowItem case, which this stub lacks.
 */
public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
    }

    record ShowEntity(EntityTooltipInfo entity) implements HoverEvent {
    }

    final class EntityTooltipInfo {
        public final EntityType<?> type;
        public final UUID uuid;
        public final Optional<Component> name;

        public EntityTooltipInfo(EntityType<?> type, UUID uuid, Component name) {
            this(type, uuid, Optional.ofNullable(name));
        }

        public EntityTooltipInfo(EntityType<?> type, UUID uuid, Optional<Component> name) {
            this.type = type;
            this.uuid = uuid;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof EntityTooltipInfo other && type == other.type && uuid.equals(other.uuid)
                    && name.equals(other.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, uuid, name);
        }
    }
}
