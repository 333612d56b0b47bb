// Stand-in for Minecraft's Font (not the game's code): fixed-width glyphs, 6 px per character and 9 px lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/** Widths count Unicode code points, so "…" is one 6 px character. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    /** The longest prefix no wider than maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth) / CHAR_WIDTH;
        return text.codePointCount(0, text.length()) <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** The longest prefix no wider than maxWidth, each piece keeping its style. */
    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        List<FormattedText> kept = new ArrayList<>();
        int[] left = {Math.max(0, maxWidth)};
        text.visit((style, piece) -> {
            String part = plainSubstrByWidth(piece, left[0]);
            if (!part.isEmpty()) kept.add(FormattedText.of(part, style));
            left[0] -= width(part);
            // A cut piece ends the walk; nothing after it can fit.
            return part.length() < piece.length() ? Optional.of(Boolean.TRUE) : Optional.empty();
        }, Style.EMPTY);
        return FormattedText.composite(kept);
    }
}
