// Stand-in for a remote server running carpet-fga-addition (not its code): one player in one level. Each request
// is decoded with the registered serverbound codec, answered when the host runs server.runAllTasks() (the eat
// with SilentFoodTransaction, the health with BossServerHealth, void trading materials with materialStatus), and
// the reply, of the request's family of payload classes, goes back through the registered clientbound codec.
package carpet.fga;

import io.github.lorbera.xaerobinding.feature.BossServerHealth;
import io.github.lorbera.xaerobinding.feature.SilentFoodTransaction;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.lang.reflect.RecordComponent;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class FgaServer {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.createLevel(Level.OVERWORLD);
    public final ServerPlayer player = new ServerPlayer(level);
    public String materialStatus = "OK";

    public FgaServer() {
        server.getPlayerList().placeNewPlayer(player);
    }

    /** Connects the client to this server, which declares the given channels. */
    public void connect(Set<Identifier> channels) {
        ClientPlayNetworking.connect(channels, (channel, bytes) -> server.execute(() -> answer(channel, bytes)));
    }

    private void answer(Identifier channel, byte[] bytes) {
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes), RegistryAccess.EMPTY);
        Record request = (Record) codec(PayloadTypeRegistry.serverboundPlay(), channel).decode(in);
        if (in.isReadable()) throw new IllegalStateException("Bytes left unread on " + channel);
        try {
            RecordComponent[] parts = request.getClass().getRecordComponents();
            Object[] values = new Object[parts.length];
            for (int i = 0; i < values.length; i++) values[i] = parts[i].getAccessor().invoke(request);
            switch (channel.getPath()) {
                case "lorbera/eat_v1" -> reply(request, "EatResult", values[1],
                    SilentFoodTransaction.consume(player, (int) values[2], (ItemStack) values[3], (int) values[4], (boolean) values[5]));
                case "lorbera/boss_health_query_v1" -> {
                    var health = BossServerHealth.find(player, (UUID) values[0]);
                    reply(request, "HealthResult", health.bossId(), health.current(), health.maximum());
                }
                default -> reply(request, "MaterialResult", values[0], materialStatus);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(Record request, String name, Object... values) throws ReflectiveOperationException {
        Class<?> type = Class.forName(request.getClass().getNestHost().getName() + "$" + name);
        Class<?>[] parameters = Arrays.stream(type.getRecordComponents()).map(RecordComponent::getType).toArray(Class<?>[]::new);
        CustomPacketPayload payload = (CustomPacketPayload) type.getConstructor(parameters).newInstance(values);
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        codec(PayloadTypeRegistry.clientboundPlay(), payload.type().id()).encode(out, payload);
        ClientPlayNetworking.receive(payload.type().id(), ByteBufUtil.getBytes(out));
    }

    @SuppressWarnings("unchecked")
    private static StreamCodec<RegistryFriendlyByteBuf, Object> codec(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, Identifier channel) {
        return (StreamCodec<RegistryFriendlyByteBuf, Object>) (StreamCodec<?, ?>) registry.get(channel).codec();
    }
}
