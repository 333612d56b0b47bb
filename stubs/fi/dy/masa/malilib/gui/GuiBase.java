// Stand-in for MaLiLib's GuiBase (not the library's code): a screen holding MaLiLib buttons, text fields and widgets.
package fi.dy.masa.malilib.gui;

import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.gui.button.IButtonActionListener;
import fi.dy.masa.malilib.gui.interfaces.ITextFieldListener;
import fi.dy.masa.malilib.gui.widgets.WidgetBase;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The game's init() runs initGui(), which starts from no elements. Input goes to the elements
 * first (a click to the first one whose rectangle holds the point, keys and characters to the
 * focused text field), then to the game screen's own children. Escape closes the screen, and
 * closing opens the parent screen again.
 */
public abstract class GuiBase extends Screen {
    protected static final int KEY_ESCAPE = 256;
    private final List<WidgetBase> elements = new ArrayList<>();
    private Screen parent;
    private String titleString = "";

    protected GuiBase() {
        super(Component.empty());
    }

    public static void openGui(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }

    public GuiBase setParent(Screen parent) {
        this.parent = parent;
        return this;
    }

    public void setTitle(String title) {
        this.titleString = title == null ? "" : title;
    }

    public String getTitleString() {
        return this.titleString;
    }

    @Override
    protected void init() {
        this.initGui();
    }

    public void initGui() {
        this.elements.clear();
    }

    public <T extends ButtonBase> T addButton(T button, IButtonActionListener listener) {
        button.setActionListener(listener);
        this.elements.add(button);
        return button;
    }

    public <T extends GuiTextFieldGeneric> T addTextField(T textField, ITextFieldListener listener) {
        textField.setTextChangeListener(listener);
        this.elements.add(textField);
        return textField;
    }

    public <T extends WidgetBase> T addWidget(T widget) {
        this.elements.add(widget);
        return widget;
    }

    public void clearButtons() {
        this.elements.removeIf(element -> element instanceof ButtonBase);
    }

    /** Every element in the order added (buttons, text fields and other widgets). */
    public List<WidgetBase> getElements() {
        return List.copyOf(this.elements);
    }

    public List<ButtonBase> getButtons() {
        return this.elements.stream().filter(ButtonBase.class::isInstance).map(ButtonBase.class::cast).toList();
    }

    public List<GuiTextFieldGeneric> getTextFields() {
        return this.elements.stream().filter(GuiTextFieldGeneric.class::isInstance)
                .map(GuiTextFieldGeneric.class::cast).toList();
    }

    public void closeGui(boolean showParent) {
        openGui(showParent ? this.parent : null);
    }

    @Override
    public void onClose() {
        this.closeGui(true);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        return this.onKeyTyped(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        return this.onCharTyped(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return this.onMouseClicked(event, doubleClick);
    }

    public boolean onKeyTyped(KeyEvent event) {
        if (event.key() != KEY_ESCAPE) {
            for (WidgetBase element : List.copyOf(this.elements)) {
                if (element.onKeyTyped(event)) {
                    return true;
                }
            }
        }
        // The game screen closes on Escape and hands other keys to its own focused child.
        return super.keyPressed(event);
    }

    public boolean onCharTyped(CharacterEvent event) {
        for (WidgetBase element : List.copyOf(this.elements)) {
            if (element.onCharTyped(event)) {
                return true;
            }
        }
        return super.charTyped(event);
    }

    public boolean onMouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A copy, because a click handler may rebuild the elements.
        for (WidgetBase element : List.copyOf(this.elements)) {
            if (element.onMouseClicked(event, doubleClick)) {
                this.focusTextField(element);
                return true;
            }
        }
        this.focusTextField(null);
        return super.mouseClicked(event, doubleClick);
    }

    private void focusTextField(WidgetBase clicked) {
        for (GuiTextFieldGeneric field : this.getTextFields()) {
            field.setFocused(field == clicked);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.centeredText(this.font, this.titleString, this.width / 2, 8, 0xFFFFFFFF);
        List<WidgetBase> drawn = List.copyOf(this.elements);
        for (WidgetBase element : drawn) {
            element.render(graphics, mouseX, mouseY);
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        for (WidgetBase element : drawn) {
            String hover = element.isMouseOver(mouseX, mouseY) ? element.getHoverText() : null;
            if (hover != null && !hover.isEmpty()) {
                // The hover text is drawn last, on its own stratum above the widgets.
                graphics.nextStratum();
                String[] lines = hover.split("\n");
                for (int i = 0; i < lines.length; i++) {
                    graphics.text(this.font, lines[i], mouseX + 8, mouseY + 8 + i * 10, 0xFFFFFFFF, true);
                }
                break;
            }
        }
    }
}
