// Stand-in for Minecraft's UUIDUtil (not the game's code): UUIDs stored as four ints, most significant first.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.UUID;

/**
 * Only the int-array codec and conversions; the game's UUIDUtil also has string and stream codecs.
 */
public final class UUIDUtil {
    public static final Codec<UUID> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<UUID> parse(DynamicOps<T> ops, T input) {
            return ops.getIntStream(input).flatMap(ints -> {
                int[] parts = ints.limit(5).toArray();
                return parts.length == 4 ? DataResult.success(uuidFromIntArray(parts))
                        : DataResult.error("Input is not a list of 4 ints");
            });
        }
    };

    private UUIDUtil() {
    }

    public static UUID uuidFromIntArray(int[] parts) {
        return new UUID((long) parts[0] << 32 | parts[1] & 0xFFFFFFFFL, (long) parts[2] << 32 | parts[3] & 0xFFFFFFFFL);
    }

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }
}
