// Stand-in for Minecraft's ItemStack (not the game's code): plain state for the mod's calls: an item, a count and
// the stack's components (starting as the item's defaults), with the game's matching rules.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.UseRemainder;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * Keeps an item, a count and one mutable component map copied from the item's defaults. For the
 * wire format, the patch is worked out by comparing that map with the defaults rather than kept as
 * its own record, so a component set back to its default value is not sent.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new LinkedHashMap<>());
    /** Count (0 = empty), item id, then the components that differ from the item's defaults. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC =
            StreamCodec.of(ItemStack::write, ItemStack::read);
    /** As OPTIONAL_STREAM_CODEC, but an empty stack is refused both ways. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of((buf, stack) -> {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
        write(buf, stack);
    }, buf -> {
        ItemStack stack = read(buf);
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
        return stack;
    });
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new LinkedHashMap<>(item.asItem().components()));
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Takes up to amount items off this stack into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty() || newCount <= 0) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(newCount);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return isEmpty() ? null : (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return !isEmpty() && components.containsKey(type);
    }

    /** Sets (or with null removes) a component; answers the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        @SuppressWarnings("unchecked")
        T previous = this == EMPTY ? null : (T) components.remove(type);
        return previous;
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) return custom;
        Component name = get(DataComponents.ITEM_NAME);
        return name != null ? name : Component.translatable(getItem().getDescriptionId());
    }

    /** Ticks needed to consume this stack, 0 when it is not consumable. */
    public int getUseDuration(LivingEntity entity) {
        Consumable consumable = get(DataComponents.CONSUMABLE);
        return consumable == null ? 0 : consumable.consumeTicks();
    }

    /**
     * Consumes one item: food goes to a player's food data, the stack shrinks by one (not in creative mode),
     * and the use remainder is the result when nothing is left, else it is added to the player's inventory.
     */
    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        // Unlike the game, where the item and its consumable apply effects, stats, triggers and
        // the eating sound, only particles, food and the remainder are handled here, and no random
        // source is passed.
        if (get(DataComponents.CONSUMABLE) == null) return this;
        get(DataComponents.CONSUMABLE).emitParticlesAndSounds(null, entity, this, 16);
        FoodProperties food = get(DataComponents.FOOD);
        UseRemainder remainder = get(DataComponents.USE_REMAINDER);
        boolean creative = entity instanceof Player player && player.isCreative();
        if (food != null && entity instanceof Player player) player.getFoodData().eat(food);
        if (creative) return this;
        shrink(1);
        if (remainder == null) return this;
        ItemStack leftover = remainder.convertInto().create();
        if (isEmpty()) return leftover;
        // The result of the add is ignored, where the game drops a remainder that does not fit
        // into the inventory.
        if (entity instanceof Player player) player.getInventory().add(leftover);
        return this;
    }

    private static void write(RegistryFriendlyByteBuf buf, ItemStack stack) {
        if (stack.isEmpty()) {
            buf.writeVarInt(0);
            return;
        }
        buf.writeVarInt(stack.count);
        buf.writeVarInt(BuiltInRegistries.ITEM.getId(stack.item));
        Map<DataComponentType<?>, Object> defaults = stack.item.components();
        List<DataComponentType<?>> changed = new ArrayList<>();
        for (Map.Entry<DataComponentType<?>, Object> entry : stack.components.entrySet()) {
            if (!entry.getValue().equals(defaults.get(entry.getKey()))) changed.add(entry.getKey());
        }
        List<DataComponentType<?>> removed = new ArrayList<>();
        for (DataComponentType<?> type : defaults.keySet()) {
            if (!stack.components.containsKey(type)) removed.add(type);
        }
        buf.writeVarInt(changed.size());
        buf.writeVarInt(removed.size());
        for (DataComponentType<?> type : changed) {
            buf.writeVarInt(BuiltInRegistries.DATA_COMPONENT_TYPE.getId(type));
            writeValue(buf, type, stack.components.get(type));
        }
        for (DataComponentType<?> type : removed) buf.writeVarInt(BuiltInRegistries.DATA_COMPONENT_TYPE.getId(type));
    }

    @SuppressWarnings("unchecked")
    private static <T> void writeValue(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Object value) {
        type.streamCodec().encode(buf, (T) value);
    }

    private static ItemStack read(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        Item item = BuiltInRegistries.ITEM.byId(buf.readVarInt());
        ItemStack stack = new ItemStack(item, count);
        int changed = buf.readVarInt();
        int removed = buf.readVarInt();
        for (int i = 0; i < changed; i++) {
            DataComponentType<?> type = componentType(buf.readVarInt());
            stack.components.put(type, type.streamCodec().decode(buf));
        }
        for (int i = 0; i < removed; i++) stack.components.remove(componentType(buf.readVarInt()));
        return stack;
    }

    private static DataComponentType<?> componentType(int id) {
        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.byId(id);
        if (type == null) throw new IllegalArgumentException("Unknown data component type id " + id);
        return type;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    /** Same item, same components and same count. */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack.isEmpty() ? 0 : Objects.hash(stack.getItem(), stack.components);
    }

    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
