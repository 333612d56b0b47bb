// Stand-in for Minecraft's NbtOps (not the game's code): lets codecs read NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Arrays;
import java.util.stream.IntStream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    /** An int array tag, or a list whose elements are all numbers. */
    @Override
    public DataResult<IntStream> getIntStream(Tag input) {
        if (input instanceof IntArrayTag array) return DataResult.success(Arrays.stream(array.getAsIntArray()));
        if (input instanceof ListTag list && list.stream().allMatch(NumericTag.class::isInstance)) {
            return DataResult.success(list.stream().mapToInt(tag -> ((NumericTag) tag).intValue()));
        }
        return DataResult.error("Not an int array: " + input);
    }
}
