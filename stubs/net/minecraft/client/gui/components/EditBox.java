// Stand-in for Minecraft's EditBox (not the game's code): a one-line text field that edits its value from
// typed characters and editing keys while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/** Positions are char indexes into the value; the selection lies between the cursor and the highlight. */
public class EditBox extends AbstractWidget {
    // GLFW key codes of the editing keys handled here.
    private static final int BACKSPACE = 259, DELETE = 261, RIGHT = 262, LEFT = 263, HOME = 268, END = 269;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private boolean editable = true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /** Cut to the maximum length; the cursor goes to the end. */
    public void setValue(String text) {
        String old = value;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        setCursorPosition(value.length());
        setHighlightPos(cursorPos);
        if (!value.equals(old) && responder != null) responder.accept(value);
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.clamp(pos, 0, value.length());
    }

    public void setHighlightPos(int pos) {
        highlightPos = Math.clamp(pos, 0, value.length());
    }

    /** Replaces the selection, keeping only as much of the text as still fits. */
    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - (value.length() - (end - start));
        String added = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
        String old = value;
        value = value.substring(0, start) + added + value.substring(end);
        setCursorPosition(start + added.length());
        setHighlightPos(cursorPos);
        if (!value.equals(old) && responder != null) responder.accept(value);
    }

    public boolean canConsumeInput() {
        return visible && editable && isFocused();
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Control characters are not text.
        if (!canConsumeInput() || event.codepoint() < 32 || event.codepoint() == 127) return false;
        // The section sign (§) also gets this far and is inserted, whereas Minecraft's EditBox
        // refuses it as a typed character.
        insertText(Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) return false;
        // Modifier keys are ignored here: Shift never extends the selection, Ctrl never moves by
        // word, and select-all, copy, cut and paste are not handled, unlike Minecraft's EditBox.
        boolean selection = cursorPos != highlightPos;
        switch (event.key()) {
            case BACKSPACE -> {
                if (!selection && cursorPos > 0) setHighlightPos(cursorPos - 1);
                insertText("");
            }
            case DELETE -> {
                if (!selection && cursorPos < value.length()) setHighlightPos(cursorPos + 1);
                insertText("");
            }
            case LEFT -> moveCursor(cursorPos - 1);
            case RIGHT -> moveCursor(cursorPos + 1);
            case HOME -> moveCursor(0);
            case END -> moveCursor(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    private void moveCursor(int pos) {
        setCursorPosition(pos);
        setHighlightPos(cursorPos);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFF000000);
        // Always records the start of the value that fits, whereas Minecraft's EditBox scrolls the
        // shown text to keep the cursor in view and draws the cursor and selection.
        graphics.text(font, font.plainSubstrByWidth(value, getWidth() - 8), getX() + 4, getY() + (getHeight() - 8) / 2,
                editable ? 0xFFE0E0E0 : 0xFF707070, true);
    }
}
