// Stand-in for MaLiLib's DataConverterNbt (not the library's code): converts between game NBT tags and MaLiLib data.
package fi.dy.masa.malilib.util.data.tag.converter;

import fi.dy.masa.malilib.util.data.tag.BaseData;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.ListData;
import fi.dy.masa.malilib.util.data.tag.ValueData;

import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public final class DataConverterNbt {
    private DataConverterNbt() {
    }

    public static CompoundData fromVanillaCompound(CompoundTag tag) {
        CompoundData data = new CompoundData();
        for (String key : tag.keySet()) {
            BaseData value = fromVanilla(tag.get(key));
            if (value != null) {
                data.put(key, value);
            }
        }
        return data;
    }

    public static CompoundTag toVanillaCompound(CompoundData data) {
        CompoundTag tag = new CompoundTag();
        for (String key : data.getKeys()) {
            data.getData(key).ifPresent(value -> tag.put(key, toVanilla(value)));
        }
        return tag;
    }

    /** Null for an end tag, which has no counterpart. */
    public static BaseData fromVanilla(Tag tag) {
        return switch (tag) {
            case ByteTag t -> ValueData.ofByte(t.value());
            case ShortTag t -> ValueData.ofShort(t.value());
            case IntTag t -> ValueData.ofInt(t.value());
            case LongTag t -> ValueData.ofLong(t.value());
            case FloatTag t -> ValueData.ofFloat(t.value());
            case DoubleTag t -> ValueData.ofDouble(t.value());
            case StringTag t -> ValueData.ofString(t.value());
            case ByteArrayTag t -> ValueData.ofByteArray(t.getAsByteArray());
            case IntArrayTag t -> ValueData.ofIntArray(t.getAsIntArray());
            case LongArrayTag t -> ValueData.ofLongArray(t.getAsLongArray());
            case CompoundTag t -> fromVanillaCompound(t);
            case ListTag t -> {
                ListData list = new ListData();
                for (Tag element : t) {
                    BaseData value = fromVanilla(element);
                    if (value != null) {
                        list.add(value);
                    }
                }
                yield list;
            }
            case null, default -> null;
        };
    }

    public static Tag toVanilla(BaseData data) {
        if (data instanceof CompoundData compound) {
            return toVanillaCompound(compound);
        }
        if (data instanceof ListData list) {
            ListTag tag = new ListTag();
            for (int i = 0; i < list.size(); i++) {
                tag.add(toVanilla(list.get(i)));
            }
            return tag;
        }
        Object value = ((ValueData) data).getValue();
        return switch (data.getType()) {
            case BaseData.TAG_BYTE -> new ByteTag((Byte) value);
            case BaseData.TAG_SHORT -> new ShortTag((Short) value);
            case BaseData.TAG_INT -> new IntTag((Integer) value);
            case BaseData.TAG_LONG -> new LongTag((Long) value);
            case BaseData.TAG_FLOAT -> new FloatTag((Float) value);
            case BaseData.TAG_DOUBLE -> new DoubleTag((Double) value);
            case BaseData.TAG_BYTE_ARRAY -> new ByteArrayTag((byte[]) value);
            case BaseData.TAG_INT_ARRAY -> new IntArrayTag((int[]) value);
            case BaseData.TAG_LONG_ARRAY -> new LongArrayTag((long[]) value);
            default -> StringTag.valueOf((String) value);
        };
    }
}
