// Stand-in for Minecraft's FriendlyByteBuf (not the game's code): a Netty ByteBuf plus the game's wire formats.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.WrappedByteBuf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    /** 7 bits per byte, low group first, high bit set while more follow; at most 5 bytes. */
    public int readVarInt() {
        int value = 0;
        for (int part = 0; part < 5; part++) {
            int next = readUnsignedByte();
            value |= (next & 0x7F) << part * 7;
            if ((next & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt longer than 5 bytes");
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    public FriendlyByteBuf writeUUID(UUID value) {
        writeLong(value.getMostSignificantBits());
        writeLong(value.getLeastSignificantBits());
        return this;
    }

    /** UTF-8 bytes behind a VarInt length; fails past max characters (or 3 bytes per allowed character). */
    public String readUtf(int max) {
        int length = readVarInt();
        if (length < 0 || length > max * 3) {
            throw new IllegalStateException("String of " + length + " bytes exceeds the limit of " + max + " characters");
        }
        if (length > readableBytes()) {
            throw new IllegalStateException("String of " + length + " bytes but only " + readableBytes() + " readable");
        }
        String value = readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (value.length() > max) {
            throw new IllegalStateException("String of " + value.length() + " characters exceeds " + max);
        }
        return value;
    }

    public FriendlyByteBuf writeUtf(String value, int max) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (value.length() > max || bytes.length > max * 3) {
            throw new IllegalArgumentException("String of " + value.length() + " characters exceeds " + max);
        }
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /** The network NBT form (type byte, then the unnamed payload); an end tag reads as null. */
    public Tag readNbt(NbtAccounter accounter) {
        try {
            Tag tag = NbtIo.readAnyTag(new ByteBufInputStream(this), accounter);
            return tag == EndTag.INSTANCE ? null : tag;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Null is written as an end tag. */
    public FriendlyByteBuf writeNbt(Tag tag) {
        try {
            NbtIo.writeAnyTag(tag == null ? EndTag.INSTANCE : tag, new ByteBufOutputStream(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }
}
