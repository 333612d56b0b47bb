// Stand-in for a Servux server's servux:entity_data channel (not Servux's code): answers hello (kind 2) with
// its metadata (kind 1) and an entity request (kind 4) with that item's UUID and Age as NBT (kind 6), gzip
// behind a length or plain.
package fi.dy.masa.servux;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public final class EntityDataServer {
    public static final Identifier CHANNEL = Identifier.fromNamespaceAndPath("servux", "entity_data");
    private final Level level;
    private final boolean gzip;

    /** Answers from the items of level, looked up by the requested id. */
    public EntityDataServer(Level level, boolean gzip) {
        this.level = level;
        this.gzip = gzip;
    }

    /** Host: connects the client to this server; replies arrive as soon as a packet is sent. */
    public void connect() {
        ClientPlayNetworking.connect(Set.of(CHANNEL), (channel, bytes) -> handle(bytes));
    }

    private void handle(byte[] bytes) {
        FriendlyByteBuf in = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        FriendlyByteBuf out = new FriendlyByteBuf(Unpooled.buffer());
        int kind = in.readVarInt();
        if (kind == 2) {
            CompoundTag metadata = new CompoundTag();
            metadata.putInt("version", 2);
            metadata.putString("servux", "servux-stand-in");
            out.writeVarInt(1).writeNbt(metadata);
        } else if (kind == 4 && level.getEntity(in.readVarInt()) instanceof ItemEntity item) {
            CompoundTag data = new CompoundTag();
            data.putIntArray("UUID", UUIDUtil.uuidToIntArray(item.getUUID()));
            data.putShort("Age", (short) item.getAge());
            byte[] nbt = write(data);
            out.writeVarInt(6).writeVarInt(item.getId());
            if (gzip) out.writeInt(nbt.length);
            out.writeBytes(nbt);
        } else {
            return;
        }
        ClientPlayNetworking.receive(CHANNEL, ByteBufUtil.getBytes(out));
    }

    private byte[] write(CompoundTag data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (OutputStream sink = gzip ? new GZIPOutputStream(bytes) : bytes) {
            NbtIo.write(data, new DataOutputStream(sink));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
