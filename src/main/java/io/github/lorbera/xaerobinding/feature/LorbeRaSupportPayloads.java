/*
 * Defines the custom network payloads for eating requests and boss health queries. Each record
 * pairs a TYPE id, built by type, with a StreamCodec made from its private write method and its
 * buffer constructor. Those two must handle the fields in exactly the same order, because the
 * buffer carries no field names. Eat holds an item stack and so uses the registry-aware buffer,
 * while the others use a plain FriendlyByteBuf. The result records carry the same requestId or
 * bossId field as their requests.
 */
package io.github.lorbera.xaerobinding.feature;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class LorbeRaSupportPayloads {
    private LorbeRaSupportPayloads() {
    }

    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> type(String path) {
        // Every payload id sits under the "carpet-fga-addition" namespace with a "lorbera/" path
        // prefix, so both ends must build identical ids.
        return new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("carpet-fga-addition", "lorbera/" + path));
    }

    /**
     * version, slot and target travel as VarInts, requestId as a fixed eight-byte long.
     */
    public record Eat(int version, long requestId, int slot, ItemStack expected, int target, boolean pauseCombat)
        implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Eat> TYPE = LorbeRaSupportPayloads.type("eat_v1");
        /**
         * Uses RegistryFriendlyByteBuf because ItemStack.STREAM_CODEC needs registry access to
         * encode the stack.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Eat> CODEC = CustomPacketPayload.codec(Eat::write, Eat::new);

        public Eat(RegistryFriendlyByteBuf buf) {
            // The reads must mirror the order in write; reading one field out of order would
            // misparse every field after it.
            this(buf.readVarInt(), buf.readLong(), buf.readVarInt(), ItemStack.STREAM_CODEC.decode(buf),
                buf.readVarInt(), buf.readBoolean());
        }

        private void write(RegistryFriendlyByteBuf buf) {
            buf.writeVarInt(this.version); buf.writeLong(this.requestId); buf.writeVarInt(this.slot);
            ItemStack.STREAM_CODEC.encode(buf, this.expected); buf.writeVarInt(this.target); buf.writeBoolean(this.pauseCombat);
        }

        /**
         * Returning the shared TYPE lets the payload be matched to the codec registered under that
         * id.
         */
        @Override public CustomPacketPayload.Type<Eat> type() { return TYPE; }
    }

    public record EatResult(long requestId, String status) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<EatResult> TYPE = LorbeRaSupportPayloads.type("eat_result_v1");
        public static final StreamCodec<FriendlyByteBuf, EatResult> CODEC = CustomPacketPayload.codec(EatResult::write, EatResult::new);

        /**
         * status is limited to 64 characters on both sides, and a longer string throws instead of
         * being cut short.
         */
        public EatResult(FriendlyByteBuf buf) { this(buf.readLong(), buf.readUtf(64)); }
        private void write(FriendlyByteBuf buf) { buf.writeLong(this.requestId); buf.writeUtf(this.status, 64); }
        @Override public CustomPacketPayload.Type<EatResult> type() { return TYPE; }
    }

    public record HealthQuery(UUID bossId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<HealthQuery> TYPE = LorbeRaSupportPayloads.type("boss_health_query_v1");
        public static final StreamCodec<FriendlyByteBuf, HealthQuery> CODEC = CustomPacketPayload.codec(HealthQuery::write, HealthQuery::new);
        /**
         * The UUID is written as two longs.
         */
        public HealthQuery(FriendlyByteBuf buf) { this(buf.readUUID()); }
        private void write(FriendlyByteBuf buf) { buf.writeUUID(this.bossId); }
        @Override public CustomPacketPayload.Type<HealthQuery> type() { return TYPE; }
    }

    public record HealthResult(UUID bossId, float current, float maximum) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<HealthResult> TYPE = LorbeRaSupportPayloads.type("boss_health_result_v1");
        public static final StreamCodec<FriendlyByteBuf, HealthResult> CODEC = CustomPacketPayload.codec(HealthResult::write, HealthResult::new);

        /**
         * After the UUID come current and then maximum health as raw floats, in the same order as
         * write.
         */
        public HealthResult(FriendlyByteBuf buf) { this(buf.readUUID(), buf.readFloat(), buf.readFloat()); }
        private void write(FriendlyByteBuf buf) {
            buf.writeUUID(this.bossId);
            buf.writeFloat(this.current);
            buf.writeFloat(this.maximum);
        }
        @Override public CustomPacketPayload.Type<HealthResult> type() { return TYPE; }
    }
}
