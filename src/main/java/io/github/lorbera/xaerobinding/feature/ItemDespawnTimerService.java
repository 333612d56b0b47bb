/*
 * Client tick handler that, on each tick, tracks the item entities the level renders and picks the
 * nearest visible ones within the configured distance as label anchors. It asks
 * ItemDespawnDataBridge for the ages of the anchors' member items at a limited rate and builds an
 * immutable map of despawn-time labels keyed by UUID. Replies come in through accept, which counts
 * them only while their generation and entity still match a pending request. labelFor reads the
 * map built on the last tick. Changing the level or data source, or turning the feature off, calls
 * clear, which bumps the generation so replies to older requests are dropped.
 */
package io.github.lorbera.xaerobinding.feature;

import fi.dy.masa.malilib.interfaces.IClientTickHandler;

import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.config.ItemDespawnDataSource;
import io.github.lorbera.xaerobinding.config.ItemDespawnTimeFormat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

public final class ItemDespawnTimerService implements IClientTickHandler {
    /**
     * Upper bound on requests sent per unpaused tick; it also sizes the pending timeout.
     */
    public static final int REQUESTS_PER_TICK = 4;

    private static final ItemDespawnTimerService INSTANCE = new ItemDespawnTimerService();

    /**
     * Keyed by UUID; an entry is replaced when its UUID maps to a different entity object, and it
     * is dropped once its entity is no longer loaded under its id.
     */
    private final Map<UUID, Tracked> tracked = new HashMap<>();
    /**
     * Replaced as a whole and never mutated, so labelFor always reads one tick's complete
     * snapshot.
     */
    private Map<UUID, Component> labels = Map.of();
    private ClientLevel world;
    private ItemDespawnDataSource source;
    /**
     * Counts only unpaused ticks; request times, pending times and ages are all measured against
     * it.
     */
    private long tick;
    /**
     * Incremented by clear; requests carry it, and accept rejects replies that carry any other
     * value.
     */
    private long generation;

    private ItemDespawnTimerService() {
    }

    public static ItemDespawnTimerService getInstance() {
        return INSTANCE;
    }

    public long generation() {
        return this.generation;
    }

    /**
     * Also resets world to null, so the next enabled tick re-adopts the current level and source.
     */
    public void clear() {
        this.generation++;
        this.tracked.clear();
        this.labels = Map.of();
        this.world = null;
        this.source = null;
        ItemDespawnDataBridge.clear();
    }

    @Override
    public void onClientTick(Minecraft minecraft) {
        if (!Configs.ITEM_DESPAWN_TIMER.getBooleanValue() || minecraft.level == null) {
            // Clears only while a world is still recorded, so a disabled feature does not clear
            // the bridge on every tick.
            if (this.world != null)
                clear();
            return;
        }

        ItemDespawnDataSource selectedSource = (ItemDespawnDataSource) Configs.ITEM_DESPAWN_SOURCE.getOptionListValue();
        // A new level or source invalidates every cached age, so the state is reset before the new
        // ones are recorded.
        if (this.world != minecraft.level || this.source != selectedSource) {
            clear();
            this.world = minecraft.level;
            this.source = selectedSource;
        }
        if (!minecraft.isPaused())
            this.tick++;

        Entity camera = minecraft.getCameraEntity();
        // Without a camera no distance can be measured, so labels are emptied but the tracked
        // entries are kept.
        if (camera == null) {
            this.labels = Map.of();
            return;
        }

        Map<Integer, ItemEntity> loaded = new HashMap<>();
        List<ItemEntity> candidates = new ArrayList<>();
        double range = Configs.ITEM_DESPAWN_DISTANCE.getIntegerValue();
        EntityRenderAggregation aggregation = EntityRenderAggregation.getInstance();

        for (Entity entity : this.world.entitiesForRendering()) {
            if (!(entity instanceof ItemEntity item) || item.isRemoved() || item.getItem().isEmpty())
                continue;

            loaded.put(item.getId(), item);
            Tracked old = this.tracked.get(item.getUUID());
            // The identity check gives a reused UUID with a new entity object a fresh age model
            // that starts at the current tick.
            if (old == null || old.entity != item)
                this.tracked.put(item.getUUID(), new Tracked(item, this.tick));

            if (item.distanceToSqr(camera) <= range * range) {
                if (!aggregation.shouldHide(item)) {
                    candidates.add(item);
                }
            }
        }

        // Removes entries whose entity is gone or whose id now resolves to another object, which
        // keeps tracked in step with this tick's loaded set.
        this.tracked.values().removeIf(entry -> loaded.get(entry.entity.getId()) != entry.entity);
        // Nearest first, with ties broken by id, so the anchor order stays stable between ticks.
        candidates.sort(Comparator.comparingDouble((ItemEntity candidate) -> candidate.distanceToSqr(camera))
                .thenComparingInt(Entity::getId));

        // needed collects, in order and without duplicates, the ids of every member item that each
        // anchor's aggregation group stands for.
        List<ItemEntity> anchors = candidates.subList(0, Math.min(candidates.size(), Configs.ITEM_DESPAWN_MAX_LABELS.getIntegerValue()));
        Set<Integer> needed = new LinkedHashSet<>();
        for (ItemEntity anchor : anchors)
            needed.addAll(aggregation.getItemMemberIds(anchor));

        // Example: interval 20 with 30 needed ids gives a timeout of max(60, 40, 8*2=16) = 60
        // ticks and a freshness of max(60, 60) = 60 ticks.
        int interval = Configs.ITEM_DESPAWN_SYNC_INTERVAL.getIntegerValue();
        // Give pending requests enough time for every needed item to be requested at the per-tick rate
        long timeout = Math.max(60L, Math.max(interval * 2L, ((long) needed.size() + REQUESTS_PER_TICK - 1L) / REQUESTS_PER_TICK * 2L));
        long freshness = Math.max(interval * 3L, timeout);

        // The estimate source never sends requests, and paused ticks send none either.
        if (this.source != ItemDespawnDataSource.ESTIMATE && !minecraft.isPaused()) {
            ItemDespawnDataBridge.tick(minecraft, this.tick);
            List<Tracked> due = new ArrayList<>();
            for (int id : needed) {
                ItemEntity item = loaded.get(id);
                if (item == null)
                    continue;

                Tracked entry = this.tracked.get(item.getUUID());
                // A MiniHUD cache value with a new token is folded in, backdated by its elapsed
                // ticks, and clears any pending request.
                var cached = ItemDespawnDataBridge.pollMiniHud(item);
                if (cached != null && cached.token() != entry.cacheToken) {
                    entry.cacheToken = cached.token();
                    entry.age.accept(cached.age(), this.tick - cached.elapsedTicks());
                    entry.pendingAt = null;
                }

                // A request that gets no reply within the timeout is released so it can be sent
                // again.
                if (entry.pendingAt != null && this.tick - entry.pendingAt > timeout)
                    entry.pendingAt = null;
                // An entry is due when nothing is pending and it was either never requested
                // (MIN_VALUE) or requested at least one interval ago.
                if (entry.pendingAt == null && (entry.lastRequest == Long.MIN_VALUE || this.tick - entry.lastRequest >= interval))
                    due.add(entry);
            }

            // The longest-waiting entries go first; never-requested ones sort ahead of all others
            // through MIN_VALUE.
            due.sort(Comparator.comparingLong((Tracked entry) -> entry.lastRequest)
                    .thenComparingInt(entry -> entry.entity.getId()));
            int sent = 0;
            for (Tracked entry : due) {
                if (sent == REQUESTS_PER_TICK)
                    break;
                // pendingAt is set before the call because accept ignores replies for entries with
                // nothing pending; a refused request rolls it back and does not count toward the
                // limit.
                entry.pendingAt = this.tick;
                if (ItemDespawnDataBridge.request(minecraft, entry.entity, this.source, this.generation)) {
                    entry.lastRequest = this.tick;
                    sent++;
                } else {
                    entry.pendingAt = null;
                }
            }
        }

        // The estimate source reads ages without samples, while Servux needs a sample.
        boolean estimateOnly = this.source == ItemDespawnDataSource.ESTIMATE;
        boolean requireSample = this.source == ItemDespawnDataSource.SERVUX;
        String format = ((ItemDespawnTimeFormat) Configs.ITEM_DESPAWN_FORMAT.getOptionListValue()).getStringValue();
        Map<UUID, Component> next = new HashMap<>();

        // Each label combines readings from all of its anchor's members; a member that is not
        // loaded or not tracked adds an UNKNOWN reading.
        for (ItemEntity anchor : anchors) {
            List<ItemDespawnAgeModel.Reading> readings = new ArrayList<>();
            for (int id : aggregation.getItemMemberIds(anchor)) {
                ItemEntity item = loaded.get(id);
                Tracked entry = item == null ? null : this.tracked.get(item.getUUID());
                readings.add(entry == null ? new ItemDespawnAgeModel.Reading(0L, ItemDespawnAgeModel.Quality.UNKNOWN) :
                        entry.age.read(this.tick, freshness, estimateOnly, requireSample));
            }

            var age = ItemDespawnAgeModel.combine(readings, requireSample);
            next.put(anchor.getUUID(), Component.literal(ItemDespawnAgeModel.format(age, format)));
        }

        this.labels = Map.copyOf(next);
    }

    /**
     * Counts a reply only when the generation matches, the feature is on, the entry is pending,
     * and the id still resolves to the same entity object.
     */
    public void accept(long generation, int entityId, UUID uuid, int age) {
        if (generation != this.generation || this.world == null || !Configs.ITEM_DESPAWN_TIMER.getBooleanValue())
            return;

        Tracked entry = this.tracked.get(uuid);
        if (entry == null || entry.pendingAt == null || this.world.getEntity(entityId) != entry.entity || entry.entity.getId() != entityId)
            return;

        entry.age.accept(age, this.tick);
        entry.pendingAt = null;
    }

    /**
     * Returns null when the feature is off, when the level changed since the last tick, or when
     * the item is not an anchor.
     */
    public Component labelFor(ItemEntity item) {
        return Configs.ITEM_DESPAWN_TIMER.getBooleanValue() && Minecraft.getInstance().level == this.world ?
                this.labels.get(item.getUUID()) : null;
    }

    /**
     * Per-entity state: an age model started at the tick the entity was first seen, the tick of
     * the last sent request (MIN_VALUE until the first), the tick since which a reply is awaited
     * (null when none), and the last MiniHUD token seen.
     */
    private static final class Tracked {
        final ItemEntity entity;
        final ItemDespawnAgeModel age;
        long lastRequest = Long.MIN_VALUE;
        Long pendingAt;
        Object cacheToken;

        Tracked(ItemEntity entity, long tick) {
            this.entity = entity;
            this.age = new ItemDespawnAgeModel(tick);
        }
    }
}
