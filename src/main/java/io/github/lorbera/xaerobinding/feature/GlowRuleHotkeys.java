/*
 * Builds one malilib ConfigHotkey per glow rule so that a key press turns that rule on or off.
 * reload rebuilds the list from the stored rules and registers it with the keybind manager under a
 * fixed category, then refreshes the set of used keys. toggle rewrites the stored rules, reloads
 * both glow services so the change shows at once, and saves the config.
 */
package io.github.lorbera.xaerobinding.feature;

import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.event.InputEventHandler;
import fi.dy.masa.malilib.hotkeys.IKeybindManager;

import io.github.lorbera.xaerobinding.config.Configs;

import java.util.ArrayList;
import java.util.List;

public final class GlowRuleHotkeys {
    private static volatile List<ConfigHotkey> hotkeys = List.of();

    private GlowRuleHotkeys() {}

    public static List<ConfigHotkey> getHotkeys() {
        return hotkeys;
    }

    public static void reload() {
        List<ConfigHotkey> updated = new ArrayList<>();
        for (EntityGlowRule rule : EntityGlowRule.loadAll()) {
            // The name includes the rule key, which loadAll keeps unique, so no two hotkeys share
            // a name.
            ConfigHotkey hotkey = new ConfigHotkey("glowRule." + rule.key(), "");
            hotkey.setHotkeyStringValue(rule.hotkey());
            // Only the key string is captured, so each press reads the current stored rules
            // instead of a snapshot taken at reload.
            String key = rule.key();
            hotkey.getKeybind().setCallback((action, binding) -> toggle(key));
            updated.add(hotkey);
        }
        hotkeys = List.copyOf(updated);
        IKeybindManager manager = InputEventHandler.getKeybindManager();
        manager.addHotkeysForCategory("lorbera", "lorbera.hotkeys.glow_rules", hotkeys);
        manager.updateUsedKeys();
    }

    // Flips the enabled state of the matching rule and rewrites all rules into the entity list
    private static boolean toggle(String key) {
        List<String> encoded = new ArrayList<>();
        boolean found = false;
        // Rules are reloaded from config on every press, so a toggle always flips the latest
        // stored state.
        for (EntityGlowRule rule : EntityGlowRule.loadAll()) {
            if (rule.key().equals(key)) {
                rule = new EntityGlowRule(rule.type(), rule.id(), rule.color(), !rule.enabled(), rule.hotkey());
                found = true;
            }
            encoded.add(rule.encode());
        }
        if (!found) return false;
        // Every rule, block rules included, is written back into the entity list and the block
        // list is emptied; loadAll reads both lists, so nothing is lost or duplicated.
        Configs.ENTITY_GLOW_RULES.setStrings(encoded);
        Configs.BLOCK_GLOW_RULES.setStrings(List.of());
        EntityGlowService.reload();
        BlockGlowService.getInstance().reload();
        new Configs().save();
        return true;
    }
}
