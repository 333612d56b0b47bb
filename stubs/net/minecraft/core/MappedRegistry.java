// Stand-in for Minecraft's MappedRegistry (not the game's code): an ordered id/value table, optionally with a default entry.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultKey;
    private final Map<Identifier, T> byKey = new LinkedHashMap<>();
    private final Map<T, Identifier> keyOf = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();
    // Loads the class holding the game's entries on first lookup, so lookups never see a half-filled table.
    private Runnable bootstrap;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultKey, Runnable bootstrap) {
        this.key = key;
        this.defaultKey = defaultKey;
        this.bootstrap = bootstrap;
    }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null, null);
    }

    /**
     * The game fills its registries up front during bootstrap, whereas here the filler runs lazily
     * on the first lookup; the runnable is cleared before it runs, so a lookup made while the
     * filler is registering does not run it again.
     */
    private void ensureFilled() {
        Runnable pending = bootstrap;
        if (pending != null) {
            bootstrap = null;
            pending.run();
        }
    }

    /**
     * Unlike the game's registry, this one is never frozen, so registration is accepted at any
     * time and only a duplicate id is refused.
     */
    public void register(Identifier id, T value) {
        if (byKey.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id + " in " + key);
        byKey.put(id, value);
        keyOf.put(value, id);
        byNumber.add(value);
    }

    @Override
    public Identifier getKey(T value) {
        ensureFilled();
        Identifier id = keyOf.get(value);
        return id != null ? id : defaultKey;
    }

    @Override
    public T getValue(Identifier id) {
        ensureFilled();
        T value = id == null ? null : byKey.get(id);
        return value != null || defaultKey == null ? value : byKey.get(defaultKey);
    }

    @Override
    public Optional<T> getOptional(Identifier id) {
        ensureFilled();
        return Optional.ofNullable(id == null ? null : byKey.get(id));
    }

    @Override
    public boolean containsKey(Identifier id) {
        ensureFilled();
        return byKey.containsKey(id);
    }

    @Override
    public int getId(T value) {
        ensureFilled();
        return keyOf.containsKey(value) ? byNumber.indexOf(value) : -1;
    }

    @Override
    public T byId(int id) {
        ensureFilled();
        if (id >= 0 && id < byNumber.size()) return byNumber.get(id);
        return defaultKey == null ? null : byKey.get(defaultKey);
    }

    @Override
    public Iterator<T> iterator() {
        ensureFilled();
        return Collections.unmodifiableList(byNumber).iterator();
    }
}
