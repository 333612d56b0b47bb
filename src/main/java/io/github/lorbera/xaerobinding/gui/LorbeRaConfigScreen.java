package io.github.lorbera.xaerobinding.gui;

import fi.dy.masa.malilib.gui.GuiConfigsBase;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;
import fi.dy.masa.malilib.util.StringUtils;

import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.feature.BlockGlowService;
import io.github.lorbera.xaerobinding.feature.EntityGlowService;
import io.github.lorbera.xaerobinding.feature.GlowRuleHotkeys;

import java.util.ArrayList;
import java.util.List;

/**
 * The mod's settings screen: one tab per feature group of Configs.CATEGORIES, listing that
 * group's options, and a button that opens the glow rule editor. Changes are saved when the
 * screen is closed.
 */
public final class LorbeRaConfigScreen extends GuiConfigsBase {
    private static final int TOP = 26;
    private static final int GAP = 2;
    private static final int BUTTON_HEIGHT = 20;

    /** Index into Configs.CATEGORIES; every new screen starts at the first tab. */
    private int tab;

    public LorbeRaConfigScreen() {
        super(10, TOP + BUTTON_HEIGHT + 6, "lorbera", null, "lorbera.gui.title.configs");
    }

    @Override
    public void initGui() {
        // The tab buttons are laid out first so the option list can start below their last row.
        // Labels wrap onto further rows when the window is too narrow for all of them.
        List<ButtonGeneric> buttons = new ArrayList<>();
        List<Integer> targets = new ArrayList<>();
        int x = 10;
        int y = TOP;
        for (int index = 0; index <= Configs.CATEGORIES.size(); index++) {
            // The entry after the last tab is the glow rule editor button, placed in the same flow.
            boolean editor = index == Configs.CATEGORIES.size();
            String label = StringUtils.translate(editor
                    ? "lorbera.gui.button.entity_glow_rules"
                    : "lorbera.gui.tab." + Configs.CATEGORIES.get(index).name());
            int width = this.font.width(label) + 10;
            if (x > 10 && x + width > this.width - 10) {
                x = 10;
                y += BUTTON_HEIGHT + GAP;
            }
            ButtonGeneric button = new ButtonGeneric(x, y, width, BUTTON_HEIGHT, label);
            // The current tab's button is disabled, which also marks it as the one shown.
            button.setEnabled(editor || index != this.tab);
            buttons.add(button);
            targets.add(index);
            x += width + GAP;
        }
        this.listY = y + BUTTON_HEIGHT + 6;

        // Building the list clears every element, so the buttons are added after it.
        super.initGui();
        for (int i = 0; i < buttons.size(); i++) {
            int target = targets.get(i);
            if (target == Configs.CATEGORIES.size()) {
                this.addButton(buttons.get(i), (button, mouseButton) ->
                        openGui(new EntityGlowRulesScreen(this)));
            } else {
                this.addButton(buttons.get(i), (button, mouseButton) -> this.switchTab(target));
            }
        }
    }

    private void switchTab(int target) {
        this.tab = target;
        // A new tab starts at its first option, which setScroll shows by rebuilding the list.
        this.setScroll(0);
    }

    @Override
    public List<ConfigOptionWrapper> getConfigs() {
        return ConfigOptionWrapper.createFor(Configs.CATEGORIES.get(this.tab).options());
    }

    @Override
    protected void onSettingsChanged() {
        new Configs().save();
        // The Glow tab edits the rule lists, which the glow features and rule hotkeys cache.
        EntityGlowService.reload();
        BlockGlowService.getInstance().reload();
        GlowRuleHotkeys.reload();
    }
}
