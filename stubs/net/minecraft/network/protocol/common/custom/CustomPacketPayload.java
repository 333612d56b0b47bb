// Stand-in for Minecraft's CustomPacketPayload (not the game's code): a mod packet named by its channel id.
package net.minecraft.network.protocol.common.custom;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** Codec from a payload's own write method (payload, buffer) and its buffer constructor. */
    static <B, T extends CustomPacketPayload> StreamCodec<B, T> codec(BiConsumer<T, B> writer, Function<B, T> reader) {
        return StreamCodec.of((buffer, value) -> writer.accept(value, buffer), reader);
    }

    record Type<T extends CustomPacketPayload>(Identifier id) {
    }

    /** A registered channel: the codec its bytes go through. */
    record TypeAndCodec<B, T extends CustomPacketPayload>(StreamCodec<B, T> codec) {
    }
}
