// Stand-in for the payload classes of the server-side mod carpet-fga-addition (not its code): the same
// lorbera/* channels and wire layout. register() is what that mod does on a client it is installed on,
// before the client starts.
package carpet.fga;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class LorbeRaSupportPayloads {
    private LorbeRaSupportPayloads() {}

    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(Eat.TYPE, StreamCodec.<RegistryFriendlyByteBuf, Eat>of((b, p) -> {
            b.writeVarInt(p.version()).writeLong(p.requestId());
            b.writeVarInt(p.slot());
            ItemStack.STREAM_CODEC.encode(b, p.expected());
            b.writeVarInt(p.target()).writeBoolean(p.pauseCombat());
        }, b -> new Eat(b.readVarInt(), b.readLong(), b.readVarInt(), ItemStack.STREAM_CODEC.decode(b), b.readVarInt(), b.readBoolean())));
        PayloadTypeRegistry.serverboundPlay().register(HealthQuery.TYPE,
            StreamCodec.<RegistryFriendlyByteBuf, HealthQuery>of((b, p) -> b.writeUUID(p.bossId()), b -> new HealthQuery(b.readUUID())));
        PayloadTypeRegistry.clientboundPlay().register(EatResult.TYPE, StreamCodec.<RegistryFriendlyByteBuf, EatResult>of(
            (b, p) -> { b.writeLong(p.requestId()); b.writeUtf(p.status(), 64); }, b -> new EatResult(b.readLong(), b.readUtf(64))));
        PayloadTypeRegistry.clientboundPlay().register(HealthResult.TYPE, StreamCodec.<RegistryFriendlyByteBuf, HealthResult>of(
            (b, p) -> b.writeUUID(p.bossId()).writeFloat(p.current()).writeFloat(p.maximum()),
            b -> new HealthResult(b.readUUID(), b.readFloat(), b.readFloat())));
    }

    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> id(String path) {
        return new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("carpet-fga-addition", "lorbera/" + path));
    }

    public record Eat(int version, long requestId, int slot, ItemStack expected, int target, boolean pauseCombat)
            implements CustomPacketPayload {
        static final Type<Eat> TYPE = id("eat_v1");
        @Override public Type<Eat> type() { return TYPE; }
    }

    public record EatResult(long requestId, String status) implements CustomPacketPayload {
        static final Type<EatResult> TYPE = id("eat_result_v1");
        @Override public Type<EatResult> type() { return TYPE; }
    }

    public record HealthQuery(UUID bossId) implements CustomPacketPayload {
        static final Type<HealthQuery> TYPE = id("boss_health_query_v1");
        @Override public Type<HealthQuery> type() { return TYPE; }
    }

    public record HealthResult(UUID bossId, float current, float maximum) implements CustomPacketPayload {
        static final Type<HealthResult> TYPE = id("boss_health_result_v1");
        @Override public Type<HealthResult> type() { return TYPE; }
    }
}
