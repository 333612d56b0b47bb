/*
 * Speaks a minimal client side of the servux:entity_data channel so item Age can be fetched from a
 * Servux server. After client start it registers the payload both ways unless another mod already
 * owns the channel. tick then resends a version hello every 100 ticks per connection until a
 * metadata reply with the matching version and a servux- prefixed name marks it connected. request
 * sends entity requests only while connected, and replies are decoded on receipt, rechecked on the
 * client thread against the same connection and timer generation, and passed to
 * ItemDespawnDataBridge.receive.
 */
package io.github.lorbera.xaerobinding.feature;

import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.converter.DataConverterNbt;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.compat.FabricPlayCompat;

import java.io.IOException;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ItemDespawnServuxClient {
    /**
     * Sent in the hello and required back in the server's metadata before connected becomes true.
     */
    private static final int PROTOCOL_VERSION = 2;
    private static final int HELLO_INTERVAL = 100;
    /**
     * Caps both the raw entity data length and the NBT accounter budget at 2 MiB.
     */
    private static final long MAX_ENTITY_DATA_BYTES = 2L * 1024L * 1024L;

    /**
     * ready is set once registration succeeds; connected, warnedPacket and lastHello are per
     * connection and reset by tick whenever connection differs from the client's current one.
     */
    private static boolean ready;
    private static boolean connected;
    private static boolean warnedPacket;
    private static ClientPacketListener connection;
    /**
     * Long.MIN_VALUE means no hello sent yet on this connection, so the next eligible tick sends
     * at once.
     */
    private static long lastHello = Long.MIN_VALUE;

    private ItemDespawnServuxClient() {}

    public static void initialize() {
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> register());
    }

    private static void register() {
        try {
            PayloadTypeRegistry<RegistryFriendlyByteBuf> inbound = FabricPlayCompat.clientboundPlay();
            PayloadTypeRegistry<RegistryFriendlyByteBuf> outbound = FabricPlayCompat.serverboundPlay();
            // If either direction already has a codec or a global receiver exists for the channel,
            // it backs off and leaves ready false, so tick and request do nothing.
            if (hasCodec(inbound) || hasCodec(outbound)
                    || ClientPlayNetworking.getGlobalReceivers().contains(Payload.TYPE.id())) {
                XaeroWorldBinding.LOGGER.warn("Item despawn timer: servux:entity_data is owned by another mod; using fallback");
                return;
            }
            inbound.register(Payload.TYPE, Payload.CODEC);
            outbound.register(Payload.TYPE, Payload.CODEC);
            ready = ClientPlayNetworking.registerGlobalReceiver(Payload.TYPE, (packet, context) -> {
                Minecraft client = context.client();
                ClientPacketListener sender = client.getConnection();
                // Connection and generation are captured when the packet arrives; if either has
                // changed before the task runs on the client thread, the packet belongs to an
                // earlier session and is dropped.
                long generation = ItemDespawnTimerService.getInstance().generation();
                client.execute(() -> {
                    if (client.getConnection() == sender
                            && generation == ItemDespawnTimerService.getInstance().generation()) receive(packet);
                });
            });
        } catch (ReflectiveOperationException e) {
            XaeroWorldBinding.LOGGER.warn("Item despawn timer: cannot inspect Fabric channel registration; using fallback", e);
        }
    }

    /**
     * Calls get(Type) reflectively; a non-null result means a codec is already registered for this
     * payload type.
     */
    private static boolean hasCodec(PayloadTypeRegistry<?> registry) throws ReflectiveOperationException {
        return registry.getClass().getMethod("get", CustomPacketPayload.Type.class)
                .invoke(registry, Payload.TYPE) != null;
    }

    public static void tick(Minecraft client, long tick) {
        if (!ready) return;
        // A new or dropped connection restarts the handshake from scratch.
        if (connection != client.getConnection()) {
            connection = client.getConnection();
            connected = false;
            warnedPacket = false;
            lastHello = Long.MIN_VALUE;
        }
        if (connection == null || connected) return;
        if (!ClientPlayNetworking.canSend(Payload.TYPE)) return;
        // With a hello sent at tick 1000, the next retry is allowed at tick 1100.
        if (lastHello != Long.MIN_VALUE && tick - lastHello < HELLO_INTERVAL) return;
        CompoundTag metadata = new CompoundTag();
        metadata.putInt("version", PROTOCOL_VERSION);
        // Kind 2 carries the version metadata; entityId is not written for this kind.
        ClientPlayNetworking.send(new Payload(2, -1, metadata, null, null));
        lastHello = tick;
    }

    public static boolean request(int id) {
        if (!ready || !connected || connection != Minecraft.getInstance().getConnection()
                || !ClientPlayNetworking.canSend(Payload.TYPE)) return false;
        ClientPlayNetworking.send(new Payload(4, id, null, null, null));
        return true;
    }

    private static void receive(Payload packet) {
        // Decode failures arrive as payloads with problem set; only the first per connection is
        // logged, so a stream of bad packets logs once.
        if (packet.problem != null) {
            if (!warnedPacket) {
                warnedPacket = true;
                XaeroWorldBinding.LOGGER.warn("Item despawn timer: ignoring Servux packet: {}. "
                        + "Missing Age samples use fallback.", packet.problem);
            }
            return;
        }
        if (packet.kind == 1 && packet.metadata != null) {
            // A metadata reply recomputes connected: version 2 with a servux value starting with
            // servux- sets it true, and a version mismatch sets it back to false.
            connected = CageNbt.integer(packet.metadata, "version", -1) == PROTOCOL_VERSION
                    && CageNbt.string(packet.metadata, "servux", "")
                    .startsWith("servux-");
        } else if (packet.kind == 6 && connected && packet.data != null) {
            ItemDespawnDataBridge.receive(packet.entityId, packet.data);
        }
    }

    /**
     * One record for both directions: outbound uses kind, entityId and metadata, while decoding
     * fills metadata, data or problem, with kind -1 marking an invalid packet.
     */
    public record Payload(int kind, int entityId, CompoundTag metadata,
                          CompoundData data, String problem) implements CustomPacketPayload {
        public static final Type<Payload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("servux", "entity_data"));
        public static final StreamCodec<FriendlyByteBuf, Payload> CODEC = CustomPacketPayload.codec(
                (packet, output) -> packet.write(output),
                input -> decode(input));

        /**
         * Consumes all remaining bytes so nothing is left unread after a failed decode.
         */
        private static Payload invalid(FriendlyByteBuf input, String reason) {
            input.skipBytes(input.readableBytes());
            return new Payload(-1, -1, null, null, reason);
        }

        /**
         * Reads a 7-bit little-endian VarInt of at most five bytes, so bytes 0xAC 0x02 give 44 +
         * (2 << 7) = 300; null on truncation or when the fifth byte sets bits beyond 32.
         */
        private static Integer readVarInt(FriendlyByteBuf input) {
            int value = 0;
            for (int part = 0; part < 5 && input.isReadable(); part++) {
                int next = input.readUnsignedByte();
                if (part == 4 && (next & 0xF0) != 0) return null;
                value |= (next & 0x7F) << part * 7;
                if ((next & 0x80) == 0) return value;
            }
            return null;
        }

        /**
         * Kind 1 is a metadata compound, while kinds 5 and 6 carry entity data after a block
         * position or entity id; anything else, or any leftover byte, becomes an invalid payload
         * instead of an exception.
         */
        private static Payload decode(FriendlyByteBuf input) {
            Integer kind = readVarInt(input);
            if (kind == null) return invalid(input, "invalid packet type VarInt");
            if (kind == 1) {
                try {
                    // Metadata NBT is budgeted at 1 MiB and must use up the whole remaining
                    // buffer.
                    var tag = input.readNbt(NbtAccounter.create(1_048_576L));
                    if (tag instanceof CompoundTag metadata && !input.isReadable())
                        return new Payload(kind, -1, metadata, null, null);
                } catch (RuntimeException e) {
                    return invalid(input, "invalid metadata: " + e.getClass().getSimpleName());
                }
                return invalid(input, "invalid metadata compound or trailing data");
            }
            if (kind != 5 && kind != 6)
                return invalid(input, "unsupported packet type " + kind);
            Integer id = -1;
            if (kind == 6) id = readVarInt(input);
            else {
                // Kind 5 starts with a long block position, which is skipped, and id stays -1.
                if (input.readableBytes() < Long.BYTES) return invalid(input, "truncated block position");
                input.readLong();
            }
            if (id == null || kind == 6 && id < 0) return invalid(input, "invalid entity ID");
            if (!input.isReadable()) return invalid(input, "truncated entity reply");
            // A leading compound tag id marks data sent without a length prefix
            boolean named = input.getUnsignedByte(input.readerIndex()) == Tag.TAG_COMPOUND;
            int length;
            if (named) length = input.readableBytes();
            else {
                if (input.readableBytes() < Integer.BYTES) return invalid(input, "truncated entity reply");
                length = input.readInt();
                if (length <= 0 || length != input.readableBytes()) return invalid(input, "invalid entity data length");
            }
            // Checked before allocating, so an oversized buffer never becomes an oversized array.
            if (length > MAX_ENTITY_DATA_BYTES) return invalid(input, "entity data exceeds size limit");
            byte[] bytes = new byte[length];
            input.readBytes(bytes);
            try {
                var raw = new java.io.ByteArrayInputStream(bytes);
                // 0x1F 0x8B is the gzip magic; compressed data is inflated before parsing, plain
                // data is read as is.
                boolean gzip = bytes.length >= 2 && (bytes[0] & 0xFF) == 31 && (bytes[1] & 0xFF) == 139;
                try (java.io.DataInputStream decoded = new java.io.DataInputStream(gzip
                        ? new java.util.zip.GZIPInputStream(raw) : raw)) {
                    CompoundTag data = NbtIo.read(decoded, NbtAccounter.create(MAX_ENTITY_DATA_BYTES));
                    // read() returning -1 shows no bytes follow the compound.
                    if (data != null && decoded.read() == -1) {
                        return new Payload(kind, id, null, DataConverterNbt.fromVanillaCompound(data), null);
                    }
                }
            } catch (IOException | RuntimeException e) {
                return invalid(input, "invalid entity data: " + e.getClass().getSimpleName());
            }
            return invalid(input, "invalid entity compound or trailing data");
        }

        /**
         * Only kinds 2 and 4 write a body, the metadata compound or the entity id; any other kind
         * writes just its VarInt.
         */
        private void write(FriendlyByteBuf output) {
            output.writeVarInt(kind);
            if (kind == 2) output.writeNbt(metadata);
            else if (kind == 4) output.writeVarInt(entityId);
        }

        @Override
        public Type<Payload> type() {
            return TYPE;
        }
    }
}
