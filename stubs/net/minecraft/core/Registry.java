// Stand-in for Minecraft's Registry (not the game's code): id <-> value lookups for registered game objects.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public interface Registry<T> extends Iterable<T> {
    /** The id of a registered value; a defaulted registry answers its default id for anything else. */
    Identifier getKey(T value);

    /** The value under an id; a defaulted registry answers its default value (e.g. air) when absent. */
    T getValue(Identifier id);

    Optional<T> getOptional(Identifier id);

    boolean containsKey(Identifier id);

    /** The numeric id used on the wire, -1 when unregistered. */
    int getId(T value);

    T byId(int id);

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, String path, T value) {
        return register(registry, Identifier.withDefaultNamespace(path), value);
    }
}
