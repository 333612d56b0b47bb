package io.github.lorbera.xaerobinding.feature;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class VoidTradingPayloads {
    private VoidTradingPayloads() {
    }

    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> type(String path) {
        // Same namespace and "lorbera/" prefix as LorbeRaSupportPayloads, so one server mod answers both.
        return new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("carpet-fga-addition", "lorbera/" + path));
    }

    // Records call the helper qualified: inside them the bare name "type" means their own type() method.

    /** Asks the server to gather trading materials; the reply carries the same requestId. */
    public record MaterialRequest(int requestId, boolean pullQuickShulker, boolean uncraftEmeraldBlocks)
        implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<MaterialRequest> TYPE = VoidTradingPayloads.type("void_trading_request_v1");
        public static final StreamCodec<FriendlyByteBuf, MaterialRequest> STREAM_CODEC =
            CustomPacketPayload.codec(MaterialRequest::write, MaterialRequest::new);

        public MaterialRequest(FriendlyByteBuf buf) { this(buf.readVarInt(), buf.readBoolean(), buf.readBoolean()); }

        private void write(FriendlyByteBuf buf) {
            buf.writeVarInt(this.requestId); buf.writeBoolean(this.pullQuickShulker); buf.writeBoolean(this.uncraftEmeraldBlocks);
        }

        @Override public CustomPacketPayload.Type<MaterialRequest> type() { return TYPE; }
    }

    public record MaterialResult(int requestId, String status) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<MaterialResult> TYPE = VoidTradingPayloads.type("void_trading_result_v1");
        public static final StreamCodec<FriendlyByteBuf, MaterialResult> STREAM_CODEC =
            CustomPacketPayload.codec(MaterialResult::write, MaterialResult::new);

        /** Status is capped at 64 characters both ways, as for EatResult. */
        public MaterialResult(FriendlyByteBuf buf) { this(buf.readVarInt(), buf.readUtf(64)); }
        private void write(FriendlyByteBuf buf) { buf.writeVarInt(this.requestId); buf.writeUtf(this.status, 64); }
        @Override public CustomPacketPayload.Type<MaterialResult> type() { return TYPE; }
    }
}
