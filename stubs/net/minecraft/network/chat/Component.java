// Stand-in for Minecraft's Component (not the game's code): styled text built from literal and translated pieces.
package net.minecraft.network.chat;

import java.util.Optional;

public interface Component extends FormattedText {
    /** A mutable copy with the same content, style and (shared) siblings. */
    MutableComponent copy();

    @Override
    default <T> Optional<T> visit(ContentConsumer<T> consumer) {
        return visit((style, text) -> consumer.accept(text), Style.EMPTY);
    }

    static MutableComponent literal(String text) {
        return MutableComponent.literal(text);
    }

    static MutableComponent empty() {
        return MutableComponent.literal("");
    }

    /** Resolved through Language at the time the text is read, so a later language change shows. */
    static MutableComponent translatable(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }
}
