// Stand-in for Minecraft's Style (not the game's code): the hover, click and insertion parts of a text style.
package net.minecraft.network.chat;

import java.util.Objects;

/**
 * Keeps only a colour, hover event, click event and insertion, with setters for the last three,
 * unlike the game's Style, which also holds formatting flags and a font.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null);
    private final Integer color;
    private final HoverEvent hoverEvent;
    private final ClickEvent clickEvent;
    private final String insertion;

    private Style(Integer color, HoverEvent hoverEvent, ClickEvent clickEvent, String insertion) {
        this.color = color;
        this.hoverEvent = hoverEvent;
        this.clickEvent = clickEvent;
        this.insertion = insertion;
    }

    public HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, event, clickEvent, insertion);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, hoverEvent, event, insertion);
    }

    public Style withInsertion(String text) {
        return new Style(color, hoverEvent, clickEvent, text);
    }

    public boolean isEmpty() {
        return this.equals(EMPTY);
    }

    /** This style over a parent: every part this style leaves unset comes from the parent. */
    public Style applyTo(Style parent) {
        if (this == EMPTY) return parent;
        if (parent == EMPTY) return this;
        return new Style(color != null ? color : parent.color, hoverEvent != null ? hoverEvent : parent.hoverEvent,
                clickEvent != null ? clickEvent : parent.clickEvent, insertion != null ? insertion : parent.insertion);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style other && Objects.equals(color, other.color) && Objects.equals(hoverEvent, other.hoverEvent)
                && Objects.equals(clickEvent, other.clickEvent) && Objects.equals(insertion, other.insertion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, hoverEvent, clickEvent, insertion);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", hoverEvent=" + hoverEvent + ", clickEvent=" + clickEvent + ", insertion=" + insertion + "}";
    }
}
