/*
 * Edits the saved glow rules as a list of mutable Draft rows. The widgets are thrown away and
 * rebuilt through initGui whenever a button, scroll, search result or colour editor sets
 * needsRebuild, and the flag is consumed at the next render. The constructor copies each saved
 * rule into a Draft and remembers its key. Each visible row gets an on/off toggle, a keybind
 * button, a type cycler, an id field with a search button, a hex field, a colour swatch, a colour
 * reset and a delete button. Save checks the drafts in order and stops at the first bad one,
 * showing an error. Otherwise it writes the encoded rules to config, reloads the glow services and
 * hotkeys, persists the config and returns to the parent screen.
 */
package io.github.lorbera.xaerobinding.gui;

import fi.dy.masa.malilib.config.gui.ButtonPressDirtyListenerSimple;
import fi.dy.masa.malilib.config.options.ConfigColor;
import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.GuiColorEditorHSV;
import fi.dy.masa.malilib.gui.GuiConfigsBase;
import fi.dy.masa.malilib.gui.GuiTextFieldGeneric;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;
import fi.dy.masa.malilib.gui.button.ConfigButtonKeybind;
import fi.dy.masa.malilib.gui.interfaces.IConfigInfoProvider;
import fi.dy.masa.malilib.gui.interfaces.IKeybindConfigGui;
import fi.dy.masa.malilib.gui.widgets.WidgetColorIndicator;

import io.github.lorbera.xaerobinding.compat.MinecraftClientCompat;
import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.feature.BlockGlowService;
import io.github.lorbera.xaerobinding.feature.EntityGlowRule;
import io.github.lorbera.xaerobinding.feature.EntityGlowService;
import io.github.lorbera.xaerobinding.feature.GlowRuleHotkeys;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class EntityGlowRulesScreen extends GuiBase
        implements IKeybindConfigGui {
    /**
     * Row pitch for each layout. Wide rows hold everything on one 20 px line. Compact rows add a
     * second line at y+23. Tiny rows add a third line at y+46 for the colour widgets.
     */
    private static final int WIDE_ROW_HEIGHT = 30;
    private static final int COMPACT_ROW_HEIGHT = 52;
    private static final int TINY_ROW_HEIGHT = 76;

    private final Screen parent;
    private final List<Draft> drafts = new ArrayList<>();
    /**
     * Keys of the rules present when the screen opened. Save accepts these even if their id is no
     * longer in the registry.
     */
    private final Set<String> savedKeys = new HashSet<>();
    private final ButtonPressDirtyListenerSimple buttonListener = new ButtonPressDirtyListenerSimple();
    private final List<Runnable> keybindChangeListeners = new ArrayList<>();
    private ConfigButtonKeybind activeKeybindButton;
    private int scroll;
    private Component error;
    /**
     * Callbacks set this instead of calling initGui while widgets are still being iterated. The
     * flag is cleared after the rebuild at the next render.
     */
    private boolean needsRebuild;

    public EntityGlowRulesScreen(Screen parent) {
        this.setTitle(Component.translatable("lorbera.entity_glow.rules_title").getString());
        this.setParent(parent);
        this.parent = parent;
        for (EntityGlowRule rule : EntityGlowRule.loadAll()) {
            this.drafts.add(new Draft(rule));
            this.savedKeys.add(rule.key());
        }
    }

    private boolean compact() {
        // Compact depends on the full screen width. Tiny depends on content width, so tiny (width
        // under 340) always implies compact.
        return this.width < 700;
    }

    private boolean tiny() {
        return this.contentWidth() < 320;
    }

    private int rowHeight() {
        // Tiny is tested first because every tiny screen is also compact.
        return this.tiny() ? TINY_ROW_HEIGHT : this.compact() ? COMPACT_ROW_HEIGHT : WIDE_ROW_HEIGHT;
    }

    private int contentWidth() {
        return Math.min(960, this.width - 20);
    }

    private int contentX() {
        return (this.width - this.contentWidth()) / 2;
    }

    private int visibleRows() {
        // 112 px is reserved for the header, where rows start at y 60, and for the footer. For
        // example, a height of 400 in the wide layout gives (400-112)/30 = 9 rows, and there is
        // never fewer than one.
        return Math.max(1, (this.height - 112) / this.rowHeight());
    }

    @Override
    public void initGui() {
        // Clears the keybind selection and the listeners tied to the old buttons before a new set
        // of buttons is created.
        this.clearOptions();
        super.initGui();
        int x = this.contentX();
        int visible = this.visibleRows();
        // Clamps scroll so the last page stays full. For example, with 12 drafts and 9 visible
        // rows, scroll can be at most 3.
        this.scroll = Math.max(0, Math.min(this.scroll, Math.max(0, this.drafts.size() - visible)));
        this.addButton(new ButtonGeneric(
                x,
                30,
                90,
                20,
                Component.translatable("lorbera.entity_glow.add").getString()
        ), (button, mouseButton) -> {
            // Builds the row from a placeholder rule, then blanks the id text, so the new row
            // starts with an empty id field.
            this.drafts.add(new Draft(new EntityGlowRule(
                    EntityGlowRule.TargetType.ENTITY,
                    EntityGlowRule.normalizeId("minecraft:pig"),
                    EntityGlowRule.DEFAULT_COLOR)));
            Draft draft = this.drafts.get(this.drafts.size() - 1);
            draft.idText = "";
            // Jumps to the bottom so the newly added row is on screen after the rebuild.
            this.scroll = Math.max(0, this.drafts.size() - this.visibleRows());
            this.needsRebuild = true;
        });
        // Stops at whichever comes first: the visible row count or the end of the drafts.
        for (int slot = 0; slot < visible && this.scroll + slot < this.drafts.size(); slot++) {
            this.addRow(this.drafts.get(this.scroll + slot), x, 60 + slot * this.rowHeight());
        }
        this.addButton(new ButtonGeneric(
                this.width / 2 - 105,
                this.height - 28,
                100,
                20,
                Component.translatable("lorbera.entity_glow.save").getString()
        ), (button, mouseButton) -> this.save());
        this.addButton(new ButtonGeneric(this.width / 2 + 5, this.height - 28, 100, 20,
                Component.translatable("lorbera.entity_glow.cancel").getString()),
                (button, mouseButton) -> this.onClose());
    }

    private void addRow(Draft draft, int x, int y) {
        int contentWidth = this.contentWidth();
        int toggleWidth = 54;
        int hotkeyWidth = this.tiny() ? Math.max(60, contentWidth / 4)
                : this.compact() ? 104 : 118;
        int typeWidth = this.tiny() ? 64 : this.compact() ? 76 : 80;
        int pickerWidth = this.compact() ? 44 : 48;
        // On tiny screens the hex field takes the whole third line except 68 px, which is the
        // swatch (20), the reset button (42) and two 3 px gaps.
        int hexWidth = this.tiny()
                ? contentWidth - 68
                : this.compact() ? 108 : 112;
        int indicatorWidth = 20;
        int colorResetWidth = 42;
        int deleteWidth = 24;
        int gap = 3;
        this.addButton(new ButtonGeneric(x, y, toggleWidth, 20,
                Component.translatable(draft.enabled
                        ? "lorbera.entity_glow.enabled"
                        : "lorbera.entity_glow.disabled").getString()), (button, mouseButton) -> {
            // Updates the label in place, so no rebuild is needed.
            draft.enabled = !draft.enabled;
            button.setDisplayString(Component.translatable(draft.enabled
                    ? "lorbera.entity_glow.enabled"
                    : "lorbera.entity_glow.disabled").getString());
        });
        int hotkeyX = x + toggleWidth + gap;
        ConfigButtonKeybind keybindButton = new ConfigButtonKeybind(
                hotkeyX,
                y,
                hotkeyWidth,
                20,
                draft.hotkey.getKeybind(),
                this);
        // The keybind button is given this screen as its keybind GUI, so clicking it makes it the
        // active button through setActiveKeybindButton.
        this.addButton(keybindButton, this.buttonListener);
        int typeX = hotkeyX + hotkeyWidth + gap;
        this.addButton(new ButtonGeneric(typeX, y, typeWidth, 20, this.typeLabel(draft.type).getString()),
                (button, mouseButton) -> {
                    // An id from the old registry means nothing for the new type, so the id text
                    // is cleared.
                    draft.type = draft.type.next();
                    draft.idText = "";
                    this.needsRebuild = true;
                });
        int fieldsY = this.compact() ? y + 23 : y;
        int idX = this.compact() ? x : typeX + typeWidth + gap;
        int remaining = this.compact() ? contentWidth : x + contentWidth - idX;
        // Example for the wide layout at width 1000: content is 960 and x is 20, typeX is 198 and
        // idX is 281, so remaining is 699. The id width is then 699-48-112-20-42-24-15 = 438.
        int idWidth = this.tiny()
                ? contentWidth - pickerWidth - gap
                : remaining - pickerWidth - hexWidth - indicatorWidth - colorResetWidth
                        - (this.compact() ? 0 : deleteWidth) - gap * 5;
        // The id field is never narrower than 70 px, whatever the layout arithmetic gives.
        idWidth = Math.max(70, idWidth);
        GuiTextFieldGeneric idBox = new GuiTextFieldGeneric(idX, fieldsY, idWidth, 20, this.font);
        this.addTextField(idBox, field -> {
            // Only the raw text is stored here. Parsing happens in the render warning and in save.
            draft.idText = fieldText(field);
            return true;
        });
        idBox.setMaxLengthWrapper(256);
        setFieldText(idBox, draft.idText);
        // Puts the cursor at the start so the beginning of a long id is what shows.
        idBox.setCursorPosition(0);
        idBox.setHighlightPos(0);
        // The tooltip holds the full id as it was at this rebuild.
        idBox.setHoverTooltip(draft.idText);
        int pickerX = idX + idWidth + gap;
        this.addButton(new ButtonGeneric(pickerX, fieldsY, pickerWidth, 20,
                Component.translatable("lorbera.entity_glow.search").getString()), (button, mouseButton) ->
                MinecraftClientCompat.setScreen(this.minecraft, new EntityGlowSearchScreen(
                        this,
                        draft.type,
                        id -> {
                            // A picked id replaces the text and clears any save error. The rebuild
                            // then shows it in the field.
                            draft.idText = id.toString();
                            this.error = null;
                            this.needsRebuild = true;
                        })));
        int hexX = this.tiny() ? x : pickerX + pickerWidth + gap;
        // Tiny layouts put the colour widgets on a third line at y+46.
        int colorY = this.tiny() ? y + 46 : fieldsY;
        GuiTextFieldGeneric hexBox = new GuiTextFieldGeneric(hexX, colorY, hexWidth, 20, this.font);
        this.addTextField(hexBox, field -> {
            // The typed text is always kept. The colour setting changes only when parseColor
            // accepts the text, so the swatch follows valid input while invalid text waits for
            // save to reject it.
            draft.colorText = fieldText(field);
            Integer color = EntityGlowRule.parseColor(draft.colorText);
            if (color != null) {
                draft.color.setIntegerValue(color);
            }
            return true;
        });
        // Nine characters fits a value like the draft default "#FFFFFFFF".
        hexBox.setMaxLengthWrapper(9);
        setFieldText(hexBox, draft.colorText);
        int indicatorX = hexX + hexWidth + gap;
        this.addWidget(new WidgetColorIndicator(indicatorX, colorY,
                indicatorWidth, 20, draft.color) {
            @Override
            protected boolean onMouseClickedImpl(MouseButtonEvent event, boolean doubleClick) {
                // Clicking the swatch opens an HSV editor bound to this draft's colour.
                EntityGlowRulesScreen.this.openColorEditor(draft);
                return true;
            }
        });
        int resetX = indicatorX + indicatorWidth + gap;
        this.addButton(new ButtonGeneric(resetX, colorY, colorResetWidth, 20,
                Component.translatable("lorbera.entity_glow.reset_color").getString()),
                (button, mouseButton) -> {
                    // Resets to the Draft's own ConfigColor default, then copies that value back
                    // into the hex text.
                    draft.color.resetToDefault();
                    draft.colorText = draft.color.getStringValue();
                    this.needsRebuild = true;
                });
        // In compact layouts delete sits at the right end of the first line. In wide layouts it
        // follows the reset button.
        int deleteX = this.compact() ? x + contentWidth - deleteWidth
                : resetX + colorResetWidth + gap;
        this.addButton(new ButtonGeneric(deleteX, y, deleteWidth, 20, "\u2212"),
                (button, mouseButton) -> {
                    // Matches on the draft's random row id. That id stays fixed while the row's
                    // index changes with scrolling and other deletes.
                    this.drafts.removeIf(row -> row.rowId.equals(draft.rowId));
                    this.needsRebuild = true;
                });
    }

    private Component typeLabel(EntityGlowRule.TargetType type) {
        return Component.translatable(type == EntityGlowRule.TargetType.ENTITY
                ? "lorbera.entity_glow.entity"
                : type == EntityGlowRule.TargetType.ITEM
                ? "lorbera.entity_glow.item"
                : "lorbera.entity_glow.block");
    }

    private void openColorEditor(Draft draft) {
        // The editor changes draft.color directly. removed() runs when the editor is closed,
        // copying the result into the hex text and asking for a rebuild so the field shows it.
        GuiColorEditorHSV editor = new GuiColorEditorHSV(draft.color, null, this) {
            @Override
            public void removed() {
                super.removed();
                draft.colorText = draft.color.getStringValue();
                EntityGlowRulesScreen.this.needsRebuild = true;
            }
        };
        MinecraftClientCompat.setScreen(this.minecraft, editor);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY,
            double horizontalAmount, double verticalAmount) {
        // Only scrolls over the row area, from y 54 down to 38 px above the bottom. It moves one
        // row per notch, and a positive amount scrolls up.
        if (mouseY >= 54 && mouseY < this.height - 38 && verticalAmount != 0.0D) {
            int max = Math.max(0, this.drafts.size() - this.visibleRows());
            this.scroll = Math.max(0, Math.min(max, this.scroll
                    + (verticalAmount > 0.0D ? -1 : 1)));
            this.needsRebuild = true;
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX,
            int mouseY, float partialTick) {
        if (this.needsRebuild) {
            // The rebuild happens before drawing so the frame shows the new widgets.
            this.initGui();
            this.needsRebuild = false;
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.text(this.font, Component.translatable("lorbera.entity_glow.count",
                this.drafts.size()).getString(), this.contentX() + 100, 36, 0xFFAAAAAA, false);
        if (this.drafts.isEmpty()) {
            graphics.centeredText(this.font,
                    Component.translatable("lorbera.entity_glow.empty_hint"),
                    this.width / 2, 83, 0xFFDDDDDD);
        }
        for (int slot = 0; slot < this.visibleRows() && this.scroll + slot < this.drafts.size(); slot++) {
            Draft draft = this.drafts.get(this.scroll + slot);
            // The missing-id warning is drawn in the last 9 px of its row, just below the row's last
            // line (81 + slot * rowHeight in the wide layout).
            Identifier id = EntityGlowRule.normalizeId(draft.idText);
            // The warning shows only for ids that parse but are absent from the registry for the
            // row's type.
            if (id != null && !this.exists(draft.type, id)) {
                graphics.text(this.font, Component.translatable("lorbera.entity_glow.missing").getString(),
                        this.contentX() + 4, 51 + (slot + 1) * this.rowHeight(), 0xFFFFAA55, false);
            }
        }
        // The error stays on screen until a search result is chosen, which is the only place it is
        // cleared.
        if (this.error != null) {
            graphics.centeredText(this.font, this.error, this.width / 2, this.height - 44, 0xFFFF5555);
        }
    }

    /**
     * The switch covers ENTITY, ITEM and BLOCK and looks each up in its built-in registry.
     */
    private boolean exists(EntityGlowRule.TargetType type, Identifier id) {
        return switch (type) {
            case ENTITY -> BuiltInRegistries.ENTITY_TYPE.containsKey(id);
            case ITEM -> BuiltInRegistries.ITEM.containsKey(id);
            case BLOCK -> BuiltInRegistries.BLOCK.containsKey(id);
        };
    }

    private void save() {
        List<String> encoded = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // Rows are checked in list order and the first failure returns. Error messages use the
        // one-based row number (index + 1).
        for (int index = 0; index < this.drafts.size(); index++) {
            Draft draft = this.drafts.get(index);
            Identifier id = EntityGlowRule.normalizeId(draft.idText);
            if (id == null) {
                this.error = Component.translatable("lorbera.entity_glow.invalid_id", index + 1);
                return;
            }
            Integer color = EntityGlowRule.parseColor(draft.colorText);
            if (color == null) {
                this.error = Component.translatable("lorbera.entity_glow.invalid_color");
                return;
            }
            EntityGlowRule rule = new EntityGlowRule(draft.type, id, color, draft.enabled,
                    hotkeyText(draft.hotkey));
            String key = rule.key();
            // Duplicates are found by rule key. The second row with the same key is the one
            // reported.
            if (!seen.add(key)) {
                this.error = Component.translatable("lorbera.entity_glow.duplicate", index + 1);
                return;
            }
            // Unknown ids are rejected only for keys that were not already saved, so existing
            // rules keep working when their id is missing.
            if (!this.exists(draft.type, id) && !this.savedKeys.contains(key)) {
                this.error = Component.translatable("lorbera.entity_glow.unknown_id", index + 1);
                return;
            }
            encoded.add(rule.encode());
        }
        // Every rule, whatever its type, goes into the entity rule list, and the block rule list
        // is emptied.
        Configs.ENTITY_GLOW_RULES.setStrings(encoded);
        Configs.BLOCK_GLOW_RULES.setStrings(List.of());
        // The services and hotkeys reload from the updated config before it is written to disk.
        EntityGlowService.reload();
        BlockGlowService.getInstance().reload();
        GlowRuleHotkeys.reload();
        new Configs().save();
        MinecraftClientCompat.setScreen(this.minecraft, this.parent);
    }

    @Override
    public void onClose() {
        // Leaves without writing anything, so unsaved draft edits are dropped.
        MinecraftClientCompat.setScreen(this.minecraft, this.parent);
    }

    @Override
    public String getModId() {
        return "lorbera";
    }

    @Override
    public List<GuiConfigsBase.ConfigOptionWrapper> getConfigs() {
        return List.of();
    }

    @Override
    public IConfigInfoProvider getHoverInfoProvider() {
        return null;
    }

    @Override
    public ButtonPressDirtyListenerSimple getButtonPressListener() {
        return this.buttonListener;
    }

    @Override
    public void addKeybindChangeListener(Runnable listener) {
        this.keybindChangeListeners.add(listener);
    }

    @Override
    public void clearOptions() {
        // Runs at the start of every initGui. Any keybind capture in progress is cancelled before
        // the buttons are replaced.
        this.setActiveKeybindButton(null);
        this.keybindChangeListeners.clear();
    }

    @Override
    public void setActiveKeybindButton(ConfigButtonKeybind button) {
        // The previous button is deselected before the new one is selected. Listeners then run
        // after every change, including a change to null.
        if (this.activeKeybindButton != null) {
            this.activeKeybindButton.onClearSelection();
        }

        this.activeKeybindButton = button;

        if (this.activeKeybindButton != null) {
            this.activeKeybindButton.onSelected();
        }

        for (Runnable listener : this.keybindChangeListeners) {
            listener.run();
        }
    }

    @Override
    public boolean onKeyTyped(KeyEvent event) {
        // While a keybind button is capturing, every key press goes to it instead of the text
        // fields.
        if (this.activeKeybindButton != null) {
            this.activeKeybindButton.onKeyPressed(event.key());
            return true;
        }
        return super.onKeyTyped(event);
    }

    @Override
    public boolean onCharTyped(CharacterEvent event) {
        // Characters are swallowed during capture so they do not also reach a focused text field.
        return this.activeKeybindButton != null || super.onCharTyped(event);
    }

    @Override
    public boolean onMouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A click that no widget handles cancels any keybind capture.
        if (super.onMouseClicked(event, doubleClick)) {
            return true;
        }
        if (this.activeKeybindButton != null) {
            this.setActiveKeybindButton(null);
            return true;
        }
        return false;
    }

    private static String fieldText(GuiTextFieldGeneric field) {
        return field.getValueWrapper();
    }

    private static void setFieldText(GuiTextFieldGeneric field, String value) {
        field.setValueWrapper(value);
    }

    private static String hotkeyText(ConfigHotkey hotkey) {
        return hotkey.getHotkeyStringValue();
    }

    private static void setHotkeyText(ConfigHotkey hotkey, String value) {
        hotkey.setHotkeyStringValue(value);
    }

    /**
     * Holds one row's editable state. The row widgets are recreated from it on every rebuild, so
     * edits survive rebuilds.
     */
    private static final class Draft {
        private final UUID rowId = UUID.randomUUID();
        /**
         * A per-row ConfigHotkey backs the keybind button. Its string value is what save stores in
         * the rule.
         */
        private final ConfigHotkey hotkey = new ConfigHotkey("glowRuleDraft", "");
        private final ConfigColor color = new ConfigColor("glowRuleColor", "#FFFFFFFF");
        private EntityGlowRule.TargetType type;
        private String idText;
        private String colorText;
        private boolean enabled;

        private Draft(EntityGlowRule rule) {
            this.type = rule.type();
            this.idText = rule.id().toString();
            this.color.setIntegerValue(rule.color());
            this.colorText = this.color.getStringValue();
            setHotkeyText(this.hotkey, rule.hotkey());
            this.enabled = rule.enabled();
        }
    }
}
