/*
 * Client tick handler that feeds nearby animals by sending main-hand interactions, either once per
 * single-feed request or repeatedly while a hold keybind is down. A scan fills a queue with the
 * UUIDs of feedable animals, nearest first. Each tick at most one queued animal is re-checked and
 * interacted with, and interactions are spaced by the configured interval. A session is tied to
 * the current player and level objects; if either changes, or the player can't act, all feeding
 * stops and holding stays blocked until the keys are released.
 */
package io.github.lorbera.xaerobinding.feature;

import fi.dy.masa.malilib.hotkeys.KeybindMulti;
import fi.dy.masa.malilib.interfaces.IClientTickHandler;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.compat.MinecraftClientCompat;
import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.config.RangeFeedingListMode;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.phys.EntityHitResult;

public final class RangeFeedingService implements IClientTickHandler {
    private static final RangeFeedingService INSTANCE = new RangeFeedingService();
    /**
     * Refilled by repeated scans while the hold is active.
     */
    private final ArrayDeque<UUID> holdQueue = new ArrayDeque<>();
    /**
     * Filled by one scan per single-feed request.
     */
    private final ArrayDeque<UUID> singleQueue = new ArrayDeque<>();
    /**
     * Tick of each animal's last interaction; animals are skipped within one interval of it, and
     * scan purges expired entries.
     */
    private final Map<UUID, Long> attemptedAt = new HashMap<>();
    /**
     * Animals already fed during the current single request, so a rescan after a protection change
     * does not feed them again.
     */
    private final Set<UUID> singleAttempted = new HashSet<>();
    private Set<EntityType<?>> blacklist = Set.of();
    private Set<EntityType<?>> whitelist = Set.of();
    private LocalPlayer actor;
    private ClientLevel level;
    private boolean holdActive;
    private boolean singleFeedPending;
    /**
     * Set by cancelAll and cleared once the hold keys read as up, so an interrupted hold needs a
     * fresh press to resume.
     */
    private boolean blockedUntilRelease;
    private boolean hasInteracted;
    private List<Integer> holdKeys = List.of();
    /**
     * nextScan is the earliest tick for the next hold rescan; lastInteraction together with
     * hasInteracted enforces the gap between interactions.
     */
    private long ticks, lastInteraction, nextScan;

    private RangeFeedingService() {
    }

    public static RangeFeedingService getInstance() {
        return INSTANCE;
    }

    /**
     * Rebuilds both sets from config and logs every bad entry from both lists together in one
     * warning.
     */
    public void reloadLists() {
        Set<String> invalid = new LinkedHashSet<>();

        this.blacklist =
                normalize(Configs.RANGE_FEEDING_BLACKLIST.getStrings(), invalid);

        this.whitelist =
                normalize(Configs.RANGE_FEEDING_WHITELIST.getStrings(), invalid);

        if (!invalid.isEmpty()) {
            XaeroWorldBinding.LOGGER.warn(
                    "Ignoring invalid or unregistered range feeding entity IDs: {}",
                    invalid
            );
        }
    }
    /**
     * Example: " Cow " becomes "minecraft:cow"; an entry that fails to parse or is not registered
     * is reported in its original form, and the result is immutable.
     */
    private static Set<EntityType<?>> normalize(List<String> entries, Set<String> invalid) {
        Set<EntityType<?>> result = new HashSet<>();

        for (String entry : entries) {
            if (entry == null || entry.isBlank()) {
                continue;
            }

            String value = entry.trim().toLowerCase(Locale.ROOT);

            if (!value.contains(":")) {
                value = "minecraft:" + value;
            }

            Identifier id = Identifier.tryParse(value);
            Optional<EntityType<?>> type = id == null
                    ? Optional.empty()
                    : BuiltInRegistries.ENTITY_TYPE.getOptional(id);

            if (type.isPresent()) {
                result.add(type.get());
            } else {
                invalid.add(entry);
            }
        }

        return Set.copyOf(result);
    }

    /**
     * Returns false when the feature is off or the player can't act, and true otherwise, even when
     * the scan finds nothing and so nothing stays pending.
     */
    public boolean requestSingleFeed() {
        Minecraft client = Minecraft.getInstance();
        updateSession(client);
        if (!Configs.RANGE_FEEDING.getBooleanValue() || !canRun(client)) {
            return false;
        }
        if (this.singleFeedPending) {
            return true;
        }
        this.singleAttempted.clear();
        this.singleFeedPending = true;
        scan(this.singleQueue);
        if (this.singleQueue.isEmpty()) {
            this.singleFeedPending = false;
        }
        return true;
    }

    /**
     * A press starts holding only when every hold key is physically down, nothing blocks it and
     * the player can act; nextScan set to now schedules an immediate scan.
     */
    public void setHoldActive(boolean active) {
        if (!active) {
            cancelHoldFeeding();
            return;
        }
        Minecraft client = Minecraft.getInstance();
        updateSession(client);
        if (this.holdActive || this.blockedUntilRelease || !canRun(client) || !isHoldPhysicallyDown())
            return;
        this.holdActive = true;
        // The key list is saved so that a rebind during the hold cancels it on the next tick.
        this.holdKeys = List.copyOf(Configs.RANGE_FEEDING_HOLD.getKeybind().getKeys());
        this.nextScan = this.ticks;
    }

    /**
     * Turning the master option off ends only single feeding; holding is checked separately.
     */
    public void onMasterChanged() {
        if (!Configs.RANGE_FEEDING.getBooleanValue())
            cancelSingleFeeding();
    }

    /**
     * After a filter change the single request rescans but drops animals it already fed, and the
     * hold queue is emptied so the next tick rescans under the new rules.
     */
    public void onProtectionChanged() {
        Minecraft client = Minecraft.getInstance();
        updateSession(client);
        if (!canRun(client))
            return;
        if (this.singleFeedPending) {
            this.singleQueue.clear();
            scan(this.singleQueue);
            this.singleQueue.removeIf(this.singleAttempted::contains);
            this.singleFeedPending = !this.singleQueue.isEmpty();
        }
        if (this.holdActive) {
            this.holdQueue.clear();
            this.nextScan = this.ticks;
        }
    }

    public void onIntervalChanged() {
        this.nextScan = this.ticks;
    }

    private static int intervalTicks() {
        return Configs.RANGE_FEEDING_INTERVAL.getIntegerValue();
    }

    private static boolean isHoldPhysicallyDown() {
        List<Integer> keys = Configs.RANGE_FEEDING_HOLD.getKeybind().getKeys();
        // An empty key list counts as not held.
        return !keys.isEmpty() && keys.stream().allMatch(KeybindMulti::isKeyDown);
    }

    /**
     * Requires a living, non-spectator player, a level and a game mode, no open screen, and a
     * focused window.
     */
    private static boolean canRun(Minecraft client) {
        return client.player != null && client.level != null && client.gameMode != null &&
                client.player.isAlive() && !client.player.isSpectator() &&
                MinecraftClientCompat.getScreen(client) == null && client.isWindowActive();
    }

    /**
     * Compares by identity; on a change it also clears the attempt history, so a new level or
     * player object starts without cooldowns.
     */
    private void updateSession(Minecraft client) {
        if (this.actor != client.player || this.level != client.level) {
            cancelAll();
            this.attemptedAt.clear();
            this.hasInteracted = false;
            this.actor = client.player;
            this.level = client.level;
        }
    }

    @Override
    public void onClientTick(Minecraft client) {
        // Incremented before any check, so interval comparisons count every client tick, including
        // idle ones.
        this.ticks++;
        updateSession(client);
        if (!canRun(client)) {
            cancelAll();
            return;
        }
        boolean down = isHoldPhysicallyDown();
        if (!down)
            this.blockedUntilRelease = false;
        // Holding ends when the keys are released or the keybind changed during the hold.
        if (this.holdActive && (!down || !this.holdKeys.equals(Configs.RANGE_FEEDING_HOLD.getKeybind().getKeys())))
            cancelHoldFeeding();
        if (!Configs.RANGE_FEEDING.getBooleanValue())
            cancelSingleFeeding();
        if (!this.holdActive && !this.singleFeedPending)
            return;
        // No scan or interaction happens while the player is using an item or the attack or use
        // key is down.
        if (this.actor.isUsingItem() || client.options.keyAttack.isDown() || client.options.keyUse.isDown())
            return;
        // The hold queue is rescanned only once it is empty and the scan time is reached; for
        // example, a scan at tick 100 with interval 10 sets nextScan to 110.
        if (this.holdActive && this.holdQueue.isEmpty() && this.ticks >= this.nextScan) {
            scan(this.holdQueue);
            this.nextScan = this.ticks + intervalTicks();
        }
        // Example: with interval 10, an interaction at tick 100 allows the next one no earlier
        // than tick 110.
        if (this.hasInteracted && this.ticks - this.lastInteraction < intervalTicks())
            return;
        // The single request goes first; the hold queue is used only when the single request sent
        // nothing.
        boolean sent = this.singleFeedPending && feedNext(client, this.singleQueue);
        if (this.singleQueue.isEmpty())
            this.singleFeedPending = false;
        if (!sent && this.holdActive)
            sent = feedNext(client, this.holdQueue);
        if (sent) {
            this.hasInteracted = true;
            this.lastInteraction = this.ticks;
        }
    }

    private void scan(ArrayDeque<UUID> queue) {
        // Expired attempts are purged first so the filter sees current cooldowns; the search
        // radius is the smaller of the configured range and the player's interaction range, and
        // results are appended to the queue's existing contents.
        this.attemptedAt.entrySet().removeIf(entry -> this.ticks - entry.getValue() >= intervalTicks());
        double radius = Math.min(Configs.RANGE_FEEDING_RANGE.getIntegerValue(), this.actor.entityInteractionRange());
        this.level.getEntitiesOfClass(Animal.class, this.actor.getBoundingBox().inflate(radius), this::canFeed)
                .stream()
                .sorted(Comparator.comparingDouble(animal -> animal.getBoundingBox().distanceToSqr(this.actor.getEyePosition())))
                .map(Entity::getUUID)
                .forEach(queue::addLast);
    }

    /**
     * Rejects animals that are dead, removed, in another level, or fed within the interval; babies
     * when configured; types the list mode excludes; animals that don't take the main-hand item;
     * and adults that can't fall in love.
     */
    private boolean canFeed(Animal animal) {
        if (!animal.isAlive() || animal.isRemoved() || animal.level() != this.level || this.attemptedAt.containsKey(animal.getUUID()) && this.ticks - this.attemptedAt.get(animal.getUUID()) < intervalTicks())
            return false;
        if (Configs.RANGE_FEEDING_SKIP_BABIES.getBooleanValue() && animal.isBaby())
            return false;
        boolean allowed = switch ((RangeFeedingListMode) Configs.RANGE_FEEDING_LIST_MODE.getOptionListValue()) {
            case NONE -> true;
            case BLACKLIST -> !this.blacklist.contains(animal.getType());
            case WHITELIST -> this.whitelist.contains(animal.getType());
        };
        if (!allowed || this.actor.getMainHandItem().isEmpty() || !animal.isFood(this.actor.getMainHandItem()))
            return false;
        if (!animal.isBaby() && !animal.canFallInLove())
            return false;
        // Finally the animal must be within the configured range measured from the eyes, within
        // interaction range, and in line of sight.
        double radius = Configs.RANGE_FEEDING_RANGE.getIntegerValue();
        return animal.getBoundingBox().distanceToSqr(this.actor.getEyePosition()) <= radius * radius && this.actor.isWithinEntityInteractionRange(animal, 0) && this.actor.hasLineOfSight(animal);
    }

    /**
     * Pops entries until one still resolves and passes canFeed, discarding the stale ones; it
     * sends at most one interaction per call and records the attempt before sending.
     */
    private boolean feedNext(Minecraft client, ArrayDeque<UUID> queue) {
        while (!queue.isEmpty()) {
            Entity entity = findEntity(queue.removeFirst());
            if (entity instanceof Animal animal && canFeed(animal)) {
                this.attemptedAt.put(animal.getUUID(), this.ticks);
                if (queue == this.singleQueue)
                    this.singleAttempted.add(animal.getUUID());
                client.gameMode.interact(this.actor, animal, new EntityHitResult(animal), InteractionHand.MAIN_HAND);
                return true;
            }
        }
        return false;
    }

    private void cancelHoldFeeding() {
        this.holdActive = false;
        this.holdQueue.clear();
        this.holdKeys = List.of();
    }

    private Entity findEntity(UUID id) {
        return this.level.getEntity(id);
    }

    private void cancelSingleFeeding() {
        this.singleFeedPending = false;
        this.singleQueue.clear();
        this.singleAttempted.clear();
    }

    /**
     * Beyond ending both modes, this blocks holding until the keys are released.
     */
    private void cancelAll() {
        cancelHoldFeeding();
        cancelSingleFeeding();
        this.blockedUntilRelease = true;
    }
}
