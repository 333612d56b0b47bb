// Stand-in for Minecraft's NbtIo (not the game's code): reads and writes the binary NBT format
// (big-endian numbers, modified UTF-8 strings with a 2-byte length, compounds ended by a 0 type byte).
package net.minecraft.nbt;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes binary NBT by switching on the type byte, recursing into lists and compounds
 * with one accounter depth level each; mixed lists round-trip through {"": element} compound
 * wrappers.
 */
public final class NbtIo {
    private NbtIo() {
    }

    /** Reads a named root tag (the file form); the root must be a compound. */
    public static CompoundTag read(DataInput input, NbtAccounter accounter) throws IOException {
        byte type = input.readByte();
        accounter.accountBytes(1);
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        readString(input, accounter);
        return (CompoundTag) readPayload(type, input, accounter);
    }

    /** Writes a compound as a named root tag with an empty name. */
    public static void write(CompoundTag tag, DataOutput output) throws IOException {
        output.writeByte(Tag.TAG_COMPOUND);
        output.writeUTF("");
        writePayload(tag, output);
    }

    /** Reads the network form: a type byte and the payload, no name. Type 0 gives EndTag.INSTANCE. */
    public static Tag readAnyTag(DataInput input, NbtAccounter accounter) throws IOException {
        byte type = input.readByte();
        accounter.accountBytes(1);
        return type == Tag.TAG_END ? EndTag.INSTANCE : readPayload(type, input, accounter);
    }

    /** Writes the network form read by readAnyTag. */
    public static void writeAnyTag(Tag tag, DataOutput output) throws IOException {
        output.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) writePayload(tag, output);
    }

    private static String readString(DataInput input, NbtAccounter accounter) throws IOException {
        int length = input.readUnsignedShort();
        // Each accountBytes call in this stub charges the binary size, such as 2 + length for a
        // string or 4 for an int, whereas the game charges larger estimated in-memory sizes per
        // tag, so input that fits a quota here can go over it in the game.
        accounter.accountBytes(2L + length);
        byte[] encoded = new byte[length + 2];
        encoded[0] = (byte) (length >>> 8);
        encoded[1] = (byte) length;
        input.readFully(encoded, 2, length);
        return new DataInputStream(new ByteArrayInputStream(encoded)).readUTF();
    }

    private static Tag readPayload(byte type, DataInput input, NbtAccounter accounter) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE -> {
                accounter.accountBytes(1);
                return ByteTag.valueOf(input.readByte());
            }
            case Tag.TAG_SHORT -> {
                accounter.accountBytes(2);
                return ShortTag.valueOf(input.readShort());
            }
            case Tag.TAG_INT -> {
                accounter.accountBytes(4);
                return IntTag.valueOf(input.readInt());
            }
            case Tag.TAG_LONG -> {
                accounter.accountBytes(8);
                return LongTag.valueOf(input.readLong());
            }
            case Tag.TAG_FLOAT -> {
                accounter.accountBytes(4);
                return FloatTag.valueOf(input.readFloat());
            }
            case Tag.TAG_DOUBLE -> {
                accounter.accountBytes(8);
                return DoubleTag.valueOf(input.readDouble());
            }
            case Tag.TAG_STRING -> {
                return StringTag.valueOf(readString(input, accounter));
            }
            case Tag.TAG_BYTE_ARRAY -> {
                byte[] data = new byte[arrayLength(input, accounter, 1)];
                input.readFully(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] data = new int[arrayLength(input, accounter, 4)];
                for (int i = 0; i < data.length; i++) data[i] = input.readInt();
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] data = new long[arrayLength(input, accounter, 8)];
                for (int i = 0; i < data.length; i++) data[i] = input.readLong();
                return new LongArrayTag(data);
            }
            case Tag.TAG_LIST -> {
                accounter.pushDepth();
                byte elementType = input.readByte();
                int size = arrayLength(input, accounter, 0);
                accounter.accountBytes(1);
                if (elementType == Tag.TAG_END && size > 0) throw new IOException("Missing type on ListTag");
                List<Tag> elements = new ArrayList<>(Math.min(size, 4096));
                for (int i = 0; i < size; i++) {
                    Tag element = readPayload(elementType, input, accounter);
                    elements.add(element instanceof CompoundTag compound && isWrapper(compound) ? compound.get("") : element);
                }
                accounter.popDepth();
                return new ListTag(elements);
            }
            case Tag.TAG_COMPOUND -> {
                accounter.pushDepth();
                CompoundTag compound = new CompoundTag();
                byte entryType;
                while ((entryType = input.readByte()) != Tag.TAG_END) {
                    accounter.accountBytes(1);
                    String key = readString(input, accounter);
                    compound.put(key, readPayload(entryType, input, accounter));
                }
                accounter.accountBytes(1);
                accounter.popDepth();
                return compound;
            }
            default -> throw new IOException("Invalid tag id: " + type);
        }
    }

    private static int arrayLength(DataInput input, NbtAccounter accounter, int elementBytes) throws IOException {
        int length = input.readInt();
        if (length < 0) throw new IOException("Negative array length " + length);
        accounter.accountBytes(4L + (long) length * elementBytes);
        return length;
    }

    // A list of mixed types is written as a compound list; non-compound elements go in {"": element}.
    private static boolean isWrapper(CompoundTag compound) {
        return compound.size() == 1 && compound.contains("");
    }

    private static void writePayload(Tag tag, DataOutput output) throws IOException {
        switch (tag) {
            case ByteTag t -> output.writeByte(t.value());
            case ShortTag t -> output.writeShort(t.value());
            case IntTag t -> output.writeInt(t.value());
            case LongTag t -> output.writeLong(t.value());
            case FloatTag t -> output.writeFloat(t.value());
            case DoubleTag t -> output.writeDouble(t.value());
            case StringTag t -> output.writeUTF(t.value());
            case ByteArrayTag t -> {
                output.writeInt(t.size());
                output.write(t.getAsByteArray());
            }
            case IntArrayTag t -> {
                output.writeInt(t.size());
                for (int value : t.getAsIntArray()) output.writeInt(value);
            }
            case LongArrayTag t -> {
                output.writeInt(t.size());
                for (long value : t.getAsLongArray()) output.writeLong(value);
            }
            case ListTag list -> {
                byte elementType = list.identifyRawElementType();
                boolean mixed = elementType == -1;
                // In a compound list a compound that looks like a wrapper is wrapped too, so reading gives it back.
                boolean wrapping = mixed || elementType == Tag.TAG_COMPOUND;
                output.writeByte(mixed ? Tag.TAG_COMPOUND : elementType);
                output.writeInt(list.size());
                for (Tag element : list) {
                    if (wrapping && !(element instanceof CompoundTag compound && !isWrapper(compound))) {
                        CompoundTag wrapper = new CompoundTag();
                        wrapper.put("", element);
                        element = wrapper;
                    }
                    writePayload(element, output);
                }
            }
            case CompoundTag compound -> {
                for (String key : compound.keySet()) {
                    Tag value = compound.get(key);
                    output.writeByte(value.getId());
                    output.writeUTF(key);
                    writePayload(value, output);
                }
                output.writeByte(Tag.TAG_END);
            }
            default -> throw new IOException("Cannot write tag " + tag.getClass().getName());
        }
    }
}
