/*
 * Memoizes preview computations (item lists, containers, block entity data, converted data trees,
 * serialized lists and display copies of stacks), so repeated requests while a preview is built
 * reuse earlier results instead of calling the supplied computation again. Callers bracket work
 * with enter/exit or enterWorld/exitWorld. Outside such a frame, or with the optimization setting
 * off, every lookup just calls its supplier. Most caches are short lists scanned in order and
 * matched by identity or by a stored copy of the input. The tick handler advances a tick counter
 * and wipes all caches when the level changes or the setting is off.
 */
package io.github.lorbera.xaerobinding.feature.minihud;

import fi.dy.masa.malilib.interfaces.IClientTickHandler;
import fi.dy.masa.malilib.util.data.tag.BaseData;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.ListData;
import fi.dy.masa.malilib.util.nbt.NbtInventory;

import io.github.lorbera.xaerobinding.config.Configs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public final class PreviewCache implements IClientTickHandler {
    private static final PreviewCache INSTANCE = new PreviewCache();
    /**
     * Per-list limit: remember evicts the oldest entry once a list holds this many, so a fifth
     * distinct input drops the first one stored.
     */
    private static final int CAPACITY = 4;
    private static final List<Items> ITEMS = new ArrayList<>();
    private static final List<Inventory> INVENTORIES = new ArrayList<>();
    private static final List<DataValue<?>> DATA = new ArrayList<>();
    private static final List<Serialized> SERIALIZED = new ArrayList<>();
    private static final List<BlockData> BLOCK_DATA = new ArrayList<>();
    private static final List<BlockTag> BLOCK_TAGS = new ArrayList<>();
    private static final List<WorldData> WORLD_DATA = new ArrayList<>();
    /**
     * Display copies keyed by source stack; weak keys let an entry go once the source stack is no
     * longer strongly reachable elsewhere.
     */
    private static final Map<ItemStack, DrawItem> DRAW_ITEMS = new WeakHashMap<>();
    /**
     * Nesting counters for enter/exit and enterWorld/exitWorld, so calls must pair. An extra enter
     * leaves caching on, and an extra exit keeps it off until later enters raise the count above
     * zero.
     */
    private static int depth;
    private static int worldDepth;
    private static ItemStack drawingStack;
    private static Object world;
    /**
     * tick counts client ticks, and revision rises on receivedData and clear. Together they decide
     * whether world entries and display copies may be reused without re-checking their inputs.
     */
    private static long tick;
    private static volatile long revision;

    private PreviewCache() {
    }

    public static PreviewCache getInstance() {
        return INSTANCE;
    }

    public static long tick() {
        return tick;
    }

    public static long revision() {
        return revision;
    }

    public static void receivedData() {
        revision++;
    }

    public static boolean active() {
        // Both the nesting and the config setting are required; with either missing, every lookup
        // calls its supplier directly.
        return depth > 0 && Configs.MINIHUD_CONTAINER_PREVIEW_OPTIMIZATION.getBooleanValue();
    }

    public static void enter() {
        depth++;
    }

    public static void exit() {
        depth--;
    }

    // True only while inside a world preview frame that is itself inside an active frame.
    public static boolean worldActive() {
        return worldDepth > 0 && active();
    }

    public static void enterWorld() {
        // A world frame is also an ordinary frame, so active() holds inside it; exitWorld undoes
        // both counters.
        enter();
        worldDepth++;
    }

    public static void exitWorld() {
        worldDepth--;
        exit();
    }

    public static boolean isDrawingStack(final ItemStack stack) {
        return drawingStack == stack;
    }

    /**
     * Returns the previously set stack so a caller can restore it after a nested draw.
     */
    public static ItemStack swapDrawingStack(final ItemStack stack) {
        final ItemStack previous = drawingStack;
        drawingStack = stack;
        return previous;
    }

    /**
     * Drops every cached entry, also clears HeldWorldPreview, and bumps revision.
     */
    public static void clear() {
        ITEMS.clear();
        INVENTORIES.clear();
        DATA.clear();
        SERIALIZED.clear();
        BLOCK_DATA.clear();
        BLOCK_TAGS.clear();
        WORLD_DATA.clear();
        DRAW_ITEMS.clear();
        HeldWorldPreview.clear();
        revision++;
    }

    @Override
    public void onClientTick(final Minecraft client) {
        tick++;
        // A different level object or the setting being off wipes everything; with the setting
        // off, this runs on every tick.
        if (world != client.level || !Configs.MINIHUD_CONTAINER_PREVIEW_OPTIMIZATION.getBooleanValue()) {
            clear();
            world = client.level;
        }
    }

    /**
     * Appends to a cache list, first removing the oldest entry when the list is full, and returns
     * the entry so callers can read its value in one expression. Example: with entries A, B, C, D,
     * adding E leaves B, C, D, E.
     */
    private static <T> T remember(final List<T> cache, final T entry) {
        if (cache.size() == CAPACITY) {
            cache.removeFirst();
        }
        cache.add(entry);
        return entry;
    }

    public static NonNullList<ItemStack> items(
            final ItemStack stack,
            final int slots,
            final boolean bundle,
            final Supplier<NonNullList<ItemStack>> original
    ) {
        if (!active()) {
            return original.get();
        }

        // Cache by the identity of the container component.
        final Object component = bundle
                ? stack.get(DataComponents.BUNDLE_CONTENTS)
                : stack.get(DataComponents.CONTAINER);
        if (component == null) {
            return original.get();
        }

        // A match needs the same component object, slot count and bundle flag; an equal but
        // distinct component misses and is recomputed.
        for (final Items entry : ITEMS) {
            if (entry.component == component && entry.slots == slots && entry.bundle == bundle) {
                return entry.value;
            }
        }
        return remember(ITEMS, new Items(component, slots, bundle, original.get())).value;
    }

    public static Container inventory(
            final NonNullList<ItemStack> items,
            final Supplier<Container> original
    ) {
        if (!active()) {
            return original.get();
        }
        // Matched by list identity. Because items returns the cached list object on a hit, a
        // repeated preview of the same stack also hits here.
        for (final Inventory entry : INVENTORIES) {
            if (entry.source == items) {
                return entry.value;
            }
        }
        return remember(INVENTORIES, new Inventory(items, original.get())).value;
    }

    public static CompoundData blockData(
            final ItemStack stack,
            final Supplier<CompoundData> original
    ) {
        if (!active()) {
            return original.get();
        }

        // Detects changed block entity data even if the component object is mutated in place.
        final var component = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        // getUnsafe gives the tag held by the component, which is compared with the stored copy. A
        // missing component gives null, which matches only an entry stored with null.
        final CompoundTag tag = component == null ? null : component.getUnsafe();
        for (final BlockData entry : BLOCK_DATA) {
            if (entry.component == component && Objects.equals(entry.snapshot, tag)) {
                return entry.value;
            }
        }
        // The tag is copied before storing, so later in-place changes to the live tag make the
        // comparison fail instead of changing the snapshot too.
        return remember(BLOCK_DATA, new BlockData(component, tag == null ? null : tag.copy(), original.get())).value;
    }

    public static CompoundTag blockTag(
            final ItemStack stack,
            final Supplier<CompoundTag> original
    ) {
        if (!active()) {
            return original.get();
        }

        // Same matching as blockData, kept in a separate list because the result is a raw tag.
        final var component = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        final CompoundTag tag = component == null ? null : component.getUnsafe();
        for (final BlockTag entry : BLOCK_TAGS) {
            if (entry.component == component && Objects.equals(entry.snapshot, tag)) {
                return entry.value;
            }
        }
        return remember(BLOCK_TAGS, new BlockTag(component, tag == null ? null : tag.copy(), original.get())).value;
    }

    // Structural comparison of two malilib data trees.
    public static boolean sameData(final BaseData a, final BaseData b) {
        if (a == b) {
            return true;
        }
        // Null matches only null, through the identity check above; differing types never match.
        if (a == null || b == null || a.getType() != b.getType()) {
            return false;
        }

        if (a instanceof final CompoundData ac && b instanceof final CompoundData bc) {
            // Key sets must be equal, so a key present on only one side fails before any values
            // are compared.
            if (!ac.getKeys().equals(bc.getKeys())) {
                return false;
            }
            for (final String key : ac.getKeys()) {
                if (!sameData(ac.getData(key).orElse(null), bc.getData(key).orElse(null))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof final ListData al && b instanceof final ListData bl) {
            if (al.size() != bl.size()) {
                return false;
            }
            // Lists compare element by element in order; the same elements in another order do not
            // match.
            for (int i = 0; i < al.size(); i++) {
                if (!sameData(al.get(i), bl.get(i))) {
                    return false;
                }
            }
            return true;
        }
        // Leaf values fall back to their own equals.
        return a.equals(b);
    }

    public static <T> T data(
            final Object kind,
            final Object registry,
            final BaseData source,
            final Supplier<T> original
    ) {
        if (!active()) {
            return original.get();
        }
        for (final DataValue<?> entry : DATA) {
            // kind is compared with equals, so a WorldInventory(27) kind matches any other
            // WorldInventory(27). registry is compared by identity, and source structurally.
            if (entry.kind.equals(kind) && entry.registry == registry && sameData(entry.snapshot, source)) {
                @SuppressWarnings("unchecked")
                final T value = (T) entry.value;
                return value;
            }
        }
        final T value = original.get();
        // Stores a copy of source so later changes to the caller's tree are caught by sameData.
        remember(DATA, new DataValue<>(kind, registry, source.copy(), value));
        return value;
    }

    public static Container worldInventory(
            final CompoundData source,
            final int slots,
            final RegistryAccess registry,
            final Supplier<Container> original
    ) {
        // Outside a world frame, the container is cached through data, keyed by slot count,
        // registry and the structure of source.
        if (!worldActive()) {
            return data(new WorldInventory(slots), registry, source, original);
        }

        final long currentRevision = revision;
        WorldData found = null;
        for (final WorldData entry : WORLD_DATA) {
            if (entry.registry == registry && entry.source == source) {
                found = entry;
                // Within the same tick and revision, an identity match is trusted without a
                // structural check. Otherwise the snapshot is compared and, if it differs,
                // refreshed, and every container built from it is dropped.
                if ((entry.tick != tick || entry.revision != currentRevision)
                        && !sameData(entry.snapshot, source)) {
                    entry.snapshot = source.copy();
                    entry.inventories.clear();
                }
                break;
            }
        }
        if (found == null) {
            // Fall back to an entry whose snapshot matches the source structurally.
            for (final WorldData entry : WORLD_DATA) {
                // A structurally equal snapshot lets a new source object with the same contents
                // reuse containers built earlier.
                if (entry.registry == registry && sameData(entry.snapshot, source)) {
                    found = entry;
                    break;
                }
            }
        }
        if (found == null) {
            found = remember(WORLD_DATA, new WorldData(registry, source));
        }
        // The entry now points at the latest source object and is stamped with this tick and
        // revision, so the next identity hit in the same tick skips the comparison.
        found.source = source;
        found.tick = tick;
        found.revision = currentRevision;
        // One container per slot count is kept per entry; requests for 27 and 54 slots on the same
        // data build two containers.
        if (!found.inventories.containsKey(slots)) {
            found.inventories.put(slots, original.get());
        }
        return found.inventories.get(slots);
    }

    public static ItemStack drawCopy(final ItemStack source, final Supplier<ItemStack> original) {
        // Empty stacks and calls outside a world frame are not cached.
        if (!worldActive() || source.isEmpty()) {
            return original.get();
        }

        final DrawItem entry = DRAW_ITEMS.get(source);
        final long currentRevision = revision;
        // A cached copy is kept only while item and count still match the source. It is returned
        // directly in the same tick and revision; otherwise it is returned only after
        // ItemStack.matches also confirms components, and its stamps are renewed.
        if (entry != null
                && entry.display.getItem() == source.getItem()
                && entry.display.getCount() == source.getCount()) {
            if (entry.tick == tick && entry.revision == currentRevision) {
                return entry.display;
            }
            if (ItemStack.matches(entry.display, source)) {
                DRAW_ITEMS.put(source, new DrawItem(entry.display, tick, currentRevision));
                return entry.display;
            }
        }

        final ItemStack display = original.get();
        DRAW_ITEMS.put(source, new DrawItem(display, tick, currentRevision));
        return display;
    }

    public static ListData serialize(
            final NbtInventory inventory,
            final Object registry,
            final Supplier<ListData> original
    ) {
        if (!active()) {
            return original.get();
        }

        // The inventory is read as a vanilla list, with a negative size treated as zero. It is
        // compared slot by slot, using ItemStack.matches, with each stored snapshot that has the
        // same registry and length.
        final NonNullList<ItemStack> current = inventory.toVanillaList(Math.max(0, inventory.size()));
        for (final Serialized entry : SERIALIZED) {
            if (entry.registry != registry || entry.snapshot.size() != current.size()) {
                continue;
            }
            boolean same = true;
            for (int i = 0; i < current.size(); i++) {
                if (!ItemStack.matches(entry.snapshot.get(i), current.get(i))) {
                    same = false;
                    break;
                }
            }
            if (same) {
                return entry.value;
            }
        }
        final ListData value = original.get();
        // Copies of the stacks are stored, so changes to the live stacks do not alter the
        // snapshot.
        final List<ItemStack> snapshot = current.stream().map(ItemStack::copy).toList();
        return remember(SERIALIZED, new Serialized(registry, snapshot, value)).value;
    }

    private record Items(
            Object component,
            int slots,
            boolean bundle,
            NonNullList<ItemStack> value
    ) {
    }

    private record Inventory(NonNullList<ItemStack> source, Container value) {
    }

    private record DataValue<T>(Object kind, Object registry, BaseData snapshot, T value) {
    }

    private record Serialized(
            Object registry,
            List<ItemStack> snapshot,
            ListData value
    ) {
    }

    private record BlockData(Object component, CompoundTag snapshot, CompoundData value) {
    }

    private record BlockTag(Object component, CompoundTag snapshot, CompoundTag value) {
    }

    /**
     * Used as the kind key in data; equal slot counts give equal keys.
     */
    private record WorldInventory(int slots) {
    }

    /**
     * tick and revision record when display was last confirmed for its source.
     */
    private record DrawItem(ItemStack display, long tick, long revision) {
    }

    /**
     * Mutable world-frame entry. source is the last object seen, snapshot is a copy used for
     * structural checks, and inventories maps slot count to the built container.
     */
    private static final class WorldData {
        final Object registry;
        CompoundData source;
        CompoundData snapshot;
        long tick;
        long revision;
        final Map<Integer, Container> inventories = new HashMap<>();

        WorldData(final Object registry, final CompoundData source) {
            this.registry = registry;
            this.source = source;
            // Copied so that in-place changes to source show up as a mismatch in later sameData
            // checks.
            this.snapshot = source.copy();
        }
    }
}
