// Stand-in for Fabric API's ClientPlayNetworking (not Fabric's code): payloads really go through their codecs to
// and from a stand-in server the host connects.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    private static volatile Server server;

    private ClientPlayNetworking() {}

    /** False (and nothing replaced) when the channel already has a receiver. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static Set<Identifier> getGlobalReceivers() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    /** True only while connected to a server that declared this channel. */
    public static boolean canSend(Identifier channel) {
        Server current = server;
        return current != null && current.channels().contains(channel);
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return canSend(type.id());
    }

    /** Encodes through the serverbound codec and hands the bytes to the connected server. */
    @SuppressWarnings("unchecked")
    public static void send(CustomPacketPayload payload) {
        Server current = server;
        Identifier channel = payload.type().id();
        if (current == null || !current.channels().contains(channel)) {
            throw new IllegalStateException("The server does not accept " + channel);
        }
        CustomPacketPayload.TypeAndCodec<?, ?> entry = PayloadTypeRegistry.serverboundPlay().get(channel);
        if (entry == null) throw new IllegalStateException("No serverbound codec for " + channel);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), current.registries());
        ((StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) entry.codec()).encode(buffer, payload);
        current.sink().accept(channel, ByteBufUtil.getBytes(buffer));
    }

    /**
     * Host: connects the client to a stand-in server that accepts the given channels and receives every sent
     * payload as (channel, bytes).
     */
    public static void connect(Set<Identifier> channels, BiConsumer<Identifier, byte[]> sink) {
        // The stand-in world has only built-in registries, which RegistryAccess.EMPTY already answers.
        server = new Server(RegistryAccess.EMPTY, Set.copyOf(channels), sink);
    }

    /**
     * Host/server: delivers bytes on a channel. They are decoded through the clientbound codec and given to the
     * channel's receiver; false when no codec or no receiver exists for it. Throws when the codec fails or leaves
     * bytes unread.
     */
    @SuppressWarnings("unchecked")
    public static boolean receive(Identifier channel, byte[] bytes) {
        Server current = server;
        if (current == null) throw new IllegalStateException("Not connected");
        CustomPacketPayload.TypeAndCodec<?, ?> entry = PayloadTypeRegistry.clientboundPlay().get(channel);
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(channel);
        if (entry == null || handler == null) return false;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes), current.registries());
        CustomPacketPayload payload = ((StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) entry.codec()).decode(buffer);
        if (buffer.isReadable()) {
            throw new IllegalStateException(buffer.readableBytes() + " bytes left unread on " + channel);
        }
        Minecraft client = Minecraft.getInstance();
        handler.receive(payload, new Context(client, client.player));
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** What a receiver learns about the arrival: the client and its player at that moment. */
    public record Context(Minecraft client, LocalPlayer player) {
    }

    private record Server(RegistryAccess registries, Set<Identifier> channels, BiConsumer<Identifier, byte[]> sink) {
    }
}
