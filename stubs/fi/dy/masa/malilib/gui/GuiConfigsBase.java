// Stand-in for MaLiLib's GuiConfigsBase (not the library's code): a scrolling list of options, one row each:
// label, a control that edits the option, and a reset button.
package fi.dy.masa.malilib.gui;

import fi.dy.masa.malilib.config.IConfigBase;
import fi.dy.masa.malilib.config.IConfigBoolean;
import fi.dy.masa.malilib.config.IConfigValue;
import fi.dy.masa.malilib.config.ConfigManager;
import fi.dy.masa.malilib.config.IConfigHandler;
import fi.dy.masa.malilib.config.gui.ButtonPressDirtyListenerSimple;
import fi.dy.masa.malilib.config.options.ConfigOptionList;
import fi.dy.masa.malilib.config.options.ConfigStringList;
import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;
import fi.dy.masa.malilib.gui.button.ConfigButtonKeybind;
import fi.dy.masa.malilib.gui.interfaces.IConfigInfoProvider;
import fi.dy.masa.malilib.gui.interfaces.IKeybindConfigGui;
import fi.dy.masa.malilib.gui.widgets.WidgetBase;
import fi.dy.masa.malilib.hotkeys.IHotkey;
import fi.dy.masa.malilib.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Controls by option kind: a hotkey gets a ConfigButtonKeybind, a boolean a toggle button, an
 * option list a button cycling forward on left click and back on right click, a string list a
 * text field of comma-separated entries, any other string-valued option (integer, colour) a text
 * field. Each edit changes the option at once. Labels are the translation of
 * "modId.config.name.NAME" (else the name), hover texts of "modId.config.comment.NAME" (else the
 * comment). Rows that do not fit scroll with the mouse wheel. When anything was changed,
 * removed() calls onSettingsChanged(), which saves through the mod's registered config handler.
 */
public abstract class GuiConfigsBase extends GuiBase implements IKeybindConfigGui {
    public static final int ROW_HEIGHT = 22;
    private static final int RESET_WIDTH = 40;
    protected int listX;
    protected int listY;
    protected final String modId;
    private final ButtonPressDirtyListenerSimple buttonListener = new ButtonPressDirtyListenerSimple();
    private final List<Runnable> keybindChangeListeners = new ArrayList<>();
    private final Map<IConfigBase, WidgetBase> configWidgets = new LinkedHashMap<>();
    private final Map<IConfigBase, ButtonBase> resetButtons = new LinkedHashMap<>();
    private ConfigButtonKeybind activeKeybindButton;
    private boolean changed;
    private int scroll;

    protected GuiConfigsBase(int listX, int listY, String modId, Screen parent, String titleKey, Object... args) {
        this.listX = listX;
        this.listY = listY;
        this.modId = modId;
        this.setParent(parent);
        this.setTitle(StringUtils.translate(titleKey, args));
    }

    @Override
    public abstract List<ConfigOptionWrapper> getConfigs();

    @Override
    public String getModId() {
        return this.modId;
    }

    @Override
    public IConfigInfoProvider getHoverInfoProvider() {
        return null;
    }

    @Override
    public ButtonPressDirtyListenerSimple getButtonPressListener() {
        return this.buttonListener;
    }

    /** The control of the option, or null when its row is not shown (another tab or scrolled away). */
    public WidgetBase getConfigWidget(IConfigBase config) {
        return this.configWidgets.get(config);
    }

    /** Scrolls to a first row (clamped) and rebuilds the rows. */
    public void setScroll(int scroll) {
        this.scroll = scroll;
        this.initGui();
    }

    public int getVisibleRows() {
        return Math.max(1, (this.height - this.listY - 8) / ROW_HEIGHT);
    }

    public void markChanged() {
        this.changed = true;
    }

    public boolean hasChanges() {
        return this.changed || this.buttonListener.isDirty();
    }

    @Override
    public void initGui() {
        this.clearOptions();
        super.initGui();
        this.configWidgets.clear();
        this.resetButtons.clear();
        List<ConfigOptionWrapper> configs = this.getConfigs();
        int rows = this.getVisibleRows();
        this.scroll = Math.max(0, Math.min(this.scroll, configs.size() - rows));
        int labelWidth = 0;
        for (ConfigOptionWrapper wrapper : configs) {
            if (wrapper.getConfig() != null) {
                labelWidth = Math.max(labelWidth, this.font.width(this.displayName(wrapper.getConfig())) + 10);
            }
        }
        labelWidth = Math.min(labelWidth, this.width / 2);
        int controlX = this.listX + labelWidth;
        int controlWidth = Math.max(60, Math.min(204, this.width - controlX - RESET_WIDTH - 14));
        for (int index = this.scroll; index < Math.min(configs.size(), this.scroll + rows); index++) {
            int y = this.listY + (index - this.scroll) * ROW_HEIGHT;
            ConfigOptionWrapper wrapper = configs.get(index);
            IConfigBase config = wrapper.getConfig();
            if (config == null) {
                this.addWidget(new Label(this.listX, y, this.width - this.listX * 2, wrapper.getLabel(), null, 0xFFFFAA00));
                continue;
            }
            this.addWidget(new Label(this.listX, y, labelWidth - 4, this.displayName(config), this.hoverText(config), 0xFFFFFFFF));
            WidgetBase control = this.addControl(config, controlX, y, controlWidth);
            if (control != null) {
                this.configWidgets.put(config, control);
            }
            // The label is fixed English text, where MaLiLib takes this reset label from its
            // language file.
            ButtonGeneric reset = new ButtonGeneric(controlX + controlWidth + 4, y, RESET_WIDTH, 20, "Reset") {
                @Override
                public boolean isEnabled() {
                    return config.isModified();
                }
            };
            this.resetButtons.put(config, this.addButton(reset, (button, mouseButton) -> {
                config.resetToDefault();
                this.markChanged();
                // Rebuilding shows the default in the row's control.
                this.initGui();
            }));
        }
    }

    private String displayName(IConfigBase config) {
        String key = this.modId + ".config.name." + config.getName();
        String translated = StringUtils.translate(key);
        return translated.equals(key) ? config.getName() : translated;
    }

    private String hoverText(IConfigBase config) {
        IConfigInfoProvider provider = this.getHoverInfoProvider();
        if (provider != null) {
            return provider.getHoverInfo(config);
        }
        String key = this.modId + ".config.comment." + config.getName();
        String translated = StringUtils.translate(key);
        return translated.equals(key) ? StringUtils.translate(config.getComment()) : translated;
    }

    private WidgetBase addControl(IConfigBase config, int x, int y, int width) {
        if (config instanceof IHotkey hotkey) {
            return this.addButton(new ConfigButtonKeybind(x, y, width, 20, hotkey.getKeybind(), this), this.buttonListener);
        }
        if (config instanceof IConfigBoolean option) {
            // Shows ON or OFF, where MaLiLib's own boolean button shows true or false, coloured
            // green or red.
            return this.addButton(new ButtonGeneric(x, y, width, 20, booleanLabel(option)), (button, mouseButton) -> {
                option.toggleBooleanValue();
                button.setDisplayString(booleanLabel(option));
                this.markChanged();
            });
        }
        if (config instanceof ConfigOptionList option) {
            return this.addButton(new ButtonGeneric(x, y, width, 20, option.getOptionListValue().getDisplayName()),
                    (button, mouseButton) -> {
                        option.setOptionListValue(option.getOptionListValue().cycle(mouseButton != 1));
                        button.setDisplayString(option.getOptionListValue().getDisplayName());
                        this.markChanged();
                    });
        }
        // MaLiLib edits a string list through a button that opens a separate list editor, while
        // here one text field holds the entries joined by commas: an entry that contains a comma
        // comes back as two entries, and blank entries are dropped, so "a, ,b" is stored as ["a",
        // "b"].
        if (config instanceof ConfigStringList option) {
            GuiTextFieldGeneric field = new GuiTextFieldGeneric(x, y, width, 20, this.font);
            field.setMaxLengthWrapper(65536);
            field.setValueWrapper(String.join(",", option.getStrings()));
            return this.addTextField(field, textField -> {
                option.setStrings(Arrays.stream(textField.getValueWrapper().split(","))
                        .map(String::strip).filter(entry -> !entry.isEmpty()).toList());
                this.markChanged();
                return true;
            });
        }
        // Colour options reach this branch as a bare text field, where MaLiLib also shows a colour
        // swatch beside the field that opens its HSV colour editor.
        if (config instanceof IConfigValue option) {
            GuiTextFieldGeneric field = new GuiTextFieldGeneric(x, y, width, 20, this.font);
            field.setMaxLengthWrapper(1024);
            field.setValueWrapper(option.getStringValue());
            return this.addTextField(field, textField -> {
                option.setValueFromString(textField.getValueWrapper());
                this.markChanged();
                return true;
            });
        }
        return null;
    }

    private static String booleanLabel(IConfigBoolean option) {
        return option.getBooleanValue() ? "ON" : "OFF";
    }

    /** Saves through the config handler registered for this mod id, if any. */
    protected void onSettingsChanged() {
        // This stub only calls the handler's save() and does nothing when no handler is
        // registered, where MaLiLib reports the change through the config manager's
        // onConfigsChanged for the mod and also refreshes the keybind manager's used keys.
        IConfigHandler handler = ConfigManager.getInstance().getConfigHandler(this.modId);
        if (handler != null) {
            handler.save();
        }
    }

    @Override
    public void removed() {
        super.removed();
        this.setActiveKeybindButton(null);
        if (this.hasChanges()) {
            this.onSettingsChanged();
            this.changed = false;
            this.buttonListener.resetDirty();
        }
    }

    @Override
    public void addKeybindChangeListener(Runnable listener) {
        this.keybindChangeListeners.add(listener);
    }

    @Override
    public void clearOptions() {
        this.setActiveKeybindButton(null);
        this.keybindChangeListeners.clear();
    }

    @Override
    public void setActiveKeybindButton(ConfigButtonKeybind button) {
        if (this.activeKeybindButton != null) {
            this.activeKeybindButton.onClearSelection();
            // A capture that ends may have changed the keys.
            this.markChanged();
        }
        this.activeKeybindButton = button;
        if (button != null) {
            button.onSelected();
        }
        for (Runnable listener : List.copyOf(this.keybindChangeListeners)) {
            listener.run();
        }
    }

    @Override
    public boolean onKeyTyped(KeyEvent event) {
        // While a keybind button captures, every key (Escape too) goes to it.
        if (this.activeKeybindButton != null) {
            this.activeKeybindButton.onKeyPressed(event.key());
            return true;
        }
        return super.onKeyTyped(event);
    }

    @Override
    public boolean onCharTyped(CharacterEvent event) {
        return this.activeKeybindButton != null || super.onCharTyped(event);
    }

    @Override
    public boolean onMouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.onMouseClicked(event, doubleClick)) {
            return true;
        }
        if (this.activeKeybindButton != null) {
            this.setActiveKeybindButton(null);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int max = Math.max(0, this.getConfigs().size() - this.getVisibleRows());
        if (mouseY >= this.listY && verticalAmount != 0.0D && max > 0) {
            this.setScroll(Math.max(0, Math.min(max, this.scroll + (verticalAmount > 0.0D ? -1 : 1))));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /** One entry of the list: an option, or a heading label. */
    public static class ConfigOptionWrapper {
        private final IConfigBase config;
        private final String label;

        public ConfigOptionWrapper(IConfigBase config) {
            this.config = config;
            this.label = null;
        }

        public ConfigOptionWrapper(String label) {
            this.config = null;
            this.label = label;
        }

        public static List<ConfigOptionWrapper> createFor(List<? extends IConfigBase> configs) {
            return configs.stream().map(ConfigOptionWrapper::new).toList();
        }

        /** Null for a heading. */
        public IConfigBase getConfig() {
            return this.config;
        }

        public String getLabel() {
            return this.label;
        }
    }

    /** An option's name (or a heading) with its comment as hover text. */
    private static final class Label extends WidgetBase {
        private final String text;
        private final String hover;
        private final int color;

        private Label(int x, int y, int width, String text, String hover, int color) {
            super(x, y, width, 20);
            this.text = text;
            this.hover = hover;
            this.color = color;
        }

        @Override
        public String getHoverText() {
            return this.hover;
        }

        @Override
        public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
            graphics.text(font(), font().plainSubstrByWidth(this.text, this.width), this.x, this.y + 6, this.color, false);
        }
    }
}
