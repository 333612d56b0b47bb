// Stand-in for Minecraft's MutableComponent (not the game's code): a text piece with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.locale.Language;

/**
 * The game's components can also hold other contents, such as keybinds, scores, selectors and NBT
 * paths; this stub holds only literal text or a translation key.
 */
public final class MutableComponent implements Component {
    // Exactly one of literal and key is set: plain text, or a translation key with its arguments.
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings;
    private Style style;

    private MutableComponent(String literal, String key, Object[] args, List<Component> siblings, Style style) {
        this.literal = literal;
        this.key = key;
        this.args = args;
        this.siblings = siblings;
        this.style = style;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(Objects.requireNonNull(text), null, null, new ArrayList<>(), Style.EMPTY);
    }

    static MutableComponent translatable(String key, Object[] args) {
        return new MutableComponent(null, Objects.requireNonNull(key), args.clone(), new ArrayList<>(), Style.EMPTY);
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    /** The given style over this one's. */
    public MutableComponent withStyle(Style style) {
        return setStyle(style.applyTo(this.style));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return text.isEmpty() ? this : append(Component.literal(text));
    }

    @Override
    public MutableComponent copy() {
        return new MutableComponent(literal, key, args, new ArrayList<>(siblings), style);
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style own = style.applyTo(parent);
        Optional<T> result = literal != null ? visitText(consumer, own, literal) : visitTranslation(consumer, own);
        if (result.isPresent()) return result;
        for (Component sibling : siblings) {
            result = sibling.visit(consumer, own);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    private static <T> Optional<T> visitText(StyledContentConsumer<T> consumer, Style style, String text) {
        return text.isEmpty() ? Optional.empty() : consumer.accept(style, text);
    }

    /**
     * Fills the translated pattern: "%s" takes the next argument, "%2$s" the second, "%%" is a percent sign.
     * A placeholder with no matching argument is shown as written.
     */
    private <T> Optional<T> visitTranslation(StyledContentConsumer<T> consumer, Style style) {
        String pattern = Language.getInstance().getOrDefault(key);
        int next = 0;
        int start = 0;
        StringBuilder plain = new StringBuilder();
        while (start < pattern.length()) {
            int percent = pattern.indexOf('%', start);
            if (percent < 0 || percent + 1 >= pattern.length()) {
                plain.append(pattern, start, pattern.length());
                break;
            }
            plain.append(pattern, start, percent);
            int end = percent + 1;
            while (end < pattern.length() && Character.isDigit(pattern.charAt(end))) end++;
            boolean positional = end > percent + 1 && end + 1 < pattern.length() && pattern.charAt(end) == '$'
                    && pattern.charAt(end + 1) == 's';
            if (pattern.charAt(percent + 1) == '%') {
                plain.append('%');
                start = percent + 2;
            } else if (pattern.charAt(percent + 1) == 's' || positional) {
                int index = positional ? Integer.parseInt(pattern.substring(percent + 1, end)) - 1 : next++;
                start = positional ? end + 2 : percent + 2;
                // The game does otherwise here: a placeholder with no matching argument makes it
                // show the whole pattern unfilled, while this stub fills the other placeholders
                // and shows only this one as written.
                if (index < 0 || index >= args.length) {
                    plain.append(pattern, percent, start);
                    continue;
                }
                Optional<T> result = visitText(consumer, style, plain.toString());
                plain.setLength(0);
                if (result.isPresent()) return result;
                Object arg = args[index];
                result = arg instanceof Component component ? component.visit(consumer, style)
                        : visitText(consumer, style, String.valueOf(arg));
                if (result.isPresent()) return result;
            } else {
                // An unsupported placeholder such as "%d" makes the game show the whole pattern
                // unfilled, while this stub keeps the percent sign and goes on filling the rest.
                plain.append('%');
                start = percent + 1;
            }
        }
        return visitText(consumer, style, plain.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && Objects.equals(literal, other.literal) && Objects.equals(key, other.key)
                && Arrays.equals(args, other.args) && style.equals(other.style) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        return (literal != null ? "literal{" + literal + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}")
                + (style.isEmpty() ? "" : ", style=" + style) + (siblings.isEmpty() ? "" : ", siblings=" + siblings);
    }
}
