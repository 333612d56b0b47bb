// Stand-in for Minecraft's DataComponents (not the game's code): the item stack components the mod reads and
// writes, each with a packet form of its own design (names travel as plain text).
package net.minecraft.core.component;

import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.UseRemainder;

public final class DataComponents {
    /**
     * Only the plain string travels, so a name's styling, translation key and arguments are lost,
     * whereas the game sends the full component.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Component> TEXT = StreamCodec.of(
            (buf, text) -> buf.writeUtf(text.getString(), 32767), buf -> Component.literal(buf.readUtf(32767)));

    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size",
            StreamCodec.of((buf, size) -> buf.writeVarInt(size), RegistryFriendlyByteBuf::readVarInt));
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", TEXT);
    public static final DataComponentType<Component> ITEM_NAME = register("item_name", TEXT);
    public static final DataComponentType<FoodProperties> FOOD = register("food", StreamCodec.of((buf, food) -> {
        buf.writeVarInt(food.nutrition());
        buf.writeFloat(food.saturation());
        buf.writeBoolean(food.canAlwaysEat());
    }, buf -> new FoodProperties(buf.readVarInt(), buf.readFloat(), buf.readBoolean())));
    /**
     * Only the consume time is written, whereas the game's consumable also carries its animation,
     * sound, particles and on-consume effects.
     */
    public static final DataComponentType<Consumable> CONSUMABLE = register("consumable", StreamCodec.of(
            (buf, consumable) -> buf.writeFloat(consumable.consumeSeconds()), buf -> new Consumable(buf.readFloat())));
    public static final DataComponentType<UseRemainder> USE_REMAINDER = register("use_remainder", StreamCodec.of(
            (buf, remainder) -> {
                buf.writeVarInt(BuiltInRegistries.ITEM.getId(remainder.convertInto().item()));
                buf.writeVarInt(remainder.convertInto().count());
            }, buf -> new UseRemainder(new ItemStackTemplate(BuiltInRegistries.ITEM.byId(buf.readVarInt()), buf.readVarInt()))));
    public static final DataComponentType<ItemContainerContents> CONTAINER = register("container", StreamCodec.of(
            (buf, contents) -> writeStacks(buf, contents.stream().toList()),
            buf -> ItemContainerContents.fromItems(readStacks(buf))));
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS = register("bundle_contents", StreamCodec.of(
            (buf, contents) -> writeStacks(buf, contents.items()), buf -> new BundleContents(readStacks(buf))));
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA = register("block_entity_data", StreamCodec.of(
            (buf, data) -> {
                try {
                    NbtIo.writeAnyTag(data.getUnsafe(), new ByteBufOutputStream(buf));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }, buf -> {
                try {
                    return NbtIo.readAnyTag(new ByteBufInputStream(buf), NbtAccounter.create(2_097_152L)) instanceof CompoundTag tag
                            ? CustomData.of(tag) : CustomData.EMPTY;
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }));

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String path, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, path, new DataComponentType<>(codec));
    }

    private static void writeStacks(RegistryFriendlyByteBuf buf, List<ItemStack> stacks) {
        buf.writeVarInt(stacks.size());
        for (ItemStack stack : stacks) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
    }

    private static List<ItemStack> readStacks(RegistryFriendlyByteBuf buf) {
        int size = buf.readVarInt();
        if (size < 0 || size > 256) throw new IllegalArgumentException("Invalid stack list size " + size);
        List<ItemStack> stacks = new ArrayList<>(size);
        for (int i = 0; i < size; i++) stacks.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
        return stacks;
    }
}
