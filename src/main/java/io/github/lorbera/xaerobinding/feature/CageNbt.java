/*
 * Thin helpers over CompoundTag and ListTag that read an entry by key or index. Each helper
 * returns an empty compound or list, or the given fallback, instead of failing when the entry is
 * missing.
 */
package io.github.lorbera.xaerobinding.feature;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public final class CageNbt {
    private CageNbt() {
    }

    public static CompoundTag compound(CompoundTag tag, String key) {
        return tag.getCompoundOrEmpty(key);
    }

    public static CompoundTag compound(ListTag tag, int index) {
        return tag.getCompoundOrEmpty(index);
    }

    public static ListTag list(CompoundTag tag, String key) {
        return tag.getListOrEmpty(key);
    }

    public static String string(CompoundTag tag, String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }

    public static long longValue(CompoundTag tag, String key, long fallback) {
        return tag.getLongOr(key, fallback);
    }

    public static int integer(CompoundTag tag, String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    public static boolean bool(CompoundTag tag, String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }
}
