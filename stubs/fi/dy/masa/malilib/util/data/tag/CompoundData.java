// Stand-in for MaLiLib's CompoundData (not the library's code): named data nodes, like an NBT compound.
package fi.dy.masa.malilib.util.data.tag;

import com.mojang.serialization.Codec;

import fi.dy.masa.malilib.util.data.tag.converter.DataConverterNbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.NbtOps;

public final class CompoundData extends BaseData {
    private final Map<String, BaseData> values = new LinkedHashMap<>();

    @Override
    public int getType() {
        return TAG_COMPOUND;
    }

    public Set<String> getKeys() {
        return Collections.unmodifiableSet(this.values.keySet());
    }

    public Optional<BaseData> getData(String key) {
        return Optional.ofNullable(this.values.get(key));
    }

    /** The list under key, or an empty list when absent or not a list. */
    public ListData getList(String key) {
        return this.values.get(key) instanceof ListData list ? list : new ListData();
    }

    /** Decodes the value under key with a game codec, through its NBT form; empty when absent or not decodable. */
    public <T> Optional<T> getCodec(String key, Codec<T> codec) {
        BaseData data = this.values.get(key);
        if (data == null) {
            return Optional.empty();
        }
        return codec.parse(NbtOps.INSTANCE, DataConverterNbt.toVanilla(data)).result();
    }

    public CompoundData put(String key, BaseData value) {
        this.values.put(key, value);
        return this;
    }

    public CompoundData putByte(String key, byte value) {
        return this.put(key, ValueData.ofByte(value));
    }

    public CompoundData putInt(String key, int value) {
        return this.put(key, ValueData.ofInt(value));
    }

    public CompoundData putDouble(String key, double value) {
        return this.put(key, ValueData.ofDouble(value));
    }

    public CompoundData putString(String key, String value) {
        return this.put(key, ValueData.ofString(value));
    }

    public CompoundData putIntArray(String key, int[] value) {
        return this.put(key, ValueData.ofIntArray(value));
    }

    @Override
    public CompoundData copy() {
        CompoundData copy = new CompoundData();
        this.values.forEach((key, value) -> copy.put(key, value.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundData compound && compound.values.equals(this.values);
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return this.values.toString();
    }
}
