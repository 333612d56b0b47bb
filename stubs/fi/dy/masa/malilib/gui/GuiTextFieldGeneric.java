// Stand-in for MaLiLib's GuiTextFieldGeneric (not the library's code): a one-line editable text box.
package fi.dy.masa.malilib.gui;

import fi.dy.masa.malilib.gui.interfaces.ITextFieldListener;
import fi.dy.masa.malilib.gui.widgets.WidgetBase;
import fi.dy.masa.malilib.render.RenderUtils;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * A click focuses the field and puts the cursor there; typed characters replace the selection
 * (between the cursor and the highlight position). The listener runs after each edit by the user,
 * not after setValueWrapper.
 */
public class GuiTextFieldGeneric extends WidgetBase {
    private static final int KEY_A = 65;
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;
    private static final int MOD_CONTROL = 2;
    private final Font font;
    private String text = "";
    private int maxLength = 256;
    private int cursor;
    private int highlight;
    private int displayStart;
    private boolean focused;
    private String hoverTooltip;
    private ITextFieldListener listener;

    public GuiTextFieldGeneric(int x, int y, int width, int height, Font font) {
        super(x, y, width, height);
        this.font = font != null ? font : font();
    }

    public String getValueWrapper() {
        return this.text;
    }

    public void setValueWrapper(String value) {
        this.text = this.clip(value == null ? "" : value);
        this.cursor = this.text.length();
        this.highlight = this.cursor;
    }

    public void setMaxLengthWrapper(int maxLength) {
        this.maxLength = Math.max(0, maxLength);
        this.text = this.clip(this.text);
        this.setCursorPosition(this.cursor);
        this.setHighlightPos(this.highlight);
    }

    private String clip(String value) {
        return value.length() > this.maxLength ? value.substring(0, this.maxLength) : value;
    }

    public void setCursorPosition(int position) {
        this.cursor = Math.max(0, Math.min(this.text.length(), position));
    }

    public void setHighlightPos(int position) {
        this.highlight = Math.max(0, Math.min(this.text.length(), position));
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void setHoverTooltip(String hoverTooltip) {
        this.hoverTooltip = hoverTooltip;
    }

    @Override
    public String getHoverText() {
        return this.hoverTooltip;
    }

    public void setTextChangeListener(ITextFieldListener listener) {
        this.listener = listener;
    }

    /** Types text at the cursor as the user would: replaces the selection, drops control characters, keeps the limit. */
    public void insertText(String typed) {
        StringBuilder clean = new StringBuilder();
        // Only code points below 32 and 127 are dropped; Minecraft's EditBox filter also drops the
        // section sign §, which this stub lets through.
        typed.codePoints().filter(c -> c >= 32 && c != 127).forEach(clean::appendCodePoint);
        int start = Math.min(this.cursor, this.highlight);
        int end = Math.max(this.cursor, this.highlight);
        int room = this.maxLength - (this.text.length() - (end - start));
        String inserted = clean.length() > room ? clean.substring(0, Math.max(0, room)) : clean.toString();
        this.replace(start, end, inserted);
    }

    private void replace(int start, int end, String inserted) {
        String updated = this.text.substring(0, start) + inserted + this.text.substring(end);
        this.cursor = start + inserted.length();
        this.highlight = this.cursor;
        if (!updated.equals(this.text)) {
            this.text = updated;
            if (this.listener != null) {
                this.listener.onTextChange(this);
            }
        }
    }

    @Override
    protected boolean onMouseClickedImpl(MouseButtonEvent event, boolean doubleClick) {
        this.focused = true;
        String shown = this.text.substring(Math.min(this.displayStart, this.text.length()));
        this.setCursorPosition(this.displayStart
                + this.font.plainSubstrByWidth(shown, (int) event.x() - this.x - 4).length());
        this.highlight = this.cursor;
        return true;
    }

    /** Editing keys while focused; other keys are left to the screen. */
    @Override
    public boolean onKeyTyped(KeyEvent event) {
        if (!this.focused) {
            return false;
        }
        boolean selection = this.cursor != this.highlight;
        int start = Math.min(this.cursor, this.highlight);
        int end = Math.max(this.cursor, this.highlight);
        // Only these keys are handled; Minecraft's EditBox, on which MaLiLib's field is built,
        // also has copy, cut and paste, Shift-extended selection and word-wise moves, none of
        // which this stub supports.
        switch (event.key()) {
            case KEY_BACKSPACE -> this.replace(selection ? start : Math.max(0, this.cursor - 1), end, "");
            case KEY_DELETE -> this.replace(start, selection ? end : Math.min(this.text.length(), this.cursor + 1), "");
            case KEY_LEFT -> this.highlight = this.cursor = Math.max(0, this.cursor - 1);
            case KEY_RIGHT -> this.highlight = this.cursor = Math.min(this.text.length(), this.cursor + 1);
            case KEY_HOME -> this.highlight = this.cursor = 0;
            case KEY_END -> this.highlight = this.cursor = this.text.length();
            case KEY_A -> {
                if ((event.modifiers() & MOD_CONTROL) == 0) {
                    return false;
                }
                this.highlight = 0;
                this.cursor = this.text.length();
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onCharTyped(CharacterEvent event) {
        if (!this.focused) {
            return false;
        }
        this.insertText(Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        RenderUtils.drawOutlinedBox(graphics, this.x, this.y, this.width, this.height, 0xFF000000,
                this.focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        int inner = Math.max(0, this.width - 8);
        // Scrolls so the cursor stays in view.
        this.displayStart = Math.min(this.displayStart, this.cursor);
        while (this.font.width(this.text.substring(this.displayStart, this.cursor)) > inner) {
            this.displayStart++;
        }
        String shown = this.font.plainSubstrByWidth(this.text.substring(this.displayStart), inner);
        int textY = this.y + (this.height - 8) / 2;
        graphics.text(this.font, shown, this.x + 4, textY, 0xFFE0E0E0, true);
        if (this.focused) {
            int cursorX = this.x + 4 + this.font.width(this.text.substring(this.displayStart, this.cursor));
            graphics.fill(cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
        }
    }
}
