/*
 * Decides whether hold-to-show features are active by combining config toggles with a live check
 * of the bound key. The public checks read the config booleans first and only poll the keybind
 * through held when the toggles leave the answer open. held refuses when there is no world, no
 * living player, an open screen, an unfocused window or no bound keys. hideMarker adds the marker
 * block choice on top of invisibleVisible.
 */
package io.github.lorbera.xaerobinding.feature;

import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.hotkeys.IHotkey;

import io.github.lorbera.xaerobinding.compat.MinecraftClientCompat;
import io.github.lorbera.xaerobinding.config.Configs;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class HoldToShow {
    private HoldToShow() {
    }

    /**
     * True only for the three hold keys handled here, compared by reference identity.
     */
    public static boolean isPassive(IHotkey hotkey) {
        return hotkey == Configs.BOSS_BAR_HOLD_KEY || hotkey == Configs.INVISIBLE_HOLD_KEY
            || hotkey == Configs.ENTITY_RENDER_HOLD_SHOW_HOTKEY;
    }

    private static boolean held(ConfigHotkey hotkey) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || !mc.player.isAlive()
            || MinecraftClientCompat.getScreen(mc) != null || !mc.isWindowActive() || hotkey.getKeybind().getKeys().isEmpty()) {
            return false;
        }

        // Refreshes the keybind's pressed state before reading it, so the result follows the keys
        // as they are now.
        hotkey.getKeybind().updateIsPressed();
        return hotkey.getKeybind().isKeybindHeld();
    }

    public static boolean entityRenderingRestored() {
        return Configs.ENTITY_RENDER_HOLD_SHOW.getBooleanValue() && held(Configs.ENTITY_RENDER_HOLD_SHOW_HOTKEY);
    }

    public static boolean bossVisible() {
        // Always visible unless both the better boss bar and hold-only options are on; only then
        // is the key polled, thanks to short-circuiting.
        return !Configs.BETTER_BOSS_BAR.getBooleanValue() || !Configs.BOSS_BAR_HOLD_ONLY.getBooleanValue() || held(Configs.BOSS_BAR_HOLD_KEY);
    }

    public static boolean invisibleVisible() {
        return !Configs.INVISIBLE_HOLD_ONLY.getBooleanValue() || held(Configs.INVISIBLE_HOLD_KEY);
    }

    public static boolean selectedMarker(Block block) {
        return block == Blocks.BARRIER && Configs.INVISIBLE_SHOW_BARRIER.getBooleanValue()
            || block == Blocks.LIGHT && Configs.INVISIBLE_SHOW_LIGHT.getBooleanValue()
            || block == Blocks.STRUCTURE_VOID && Configs.INVISIBLE_SHOW_STRUCTURE_VOID.getBooleanValue();
    }

    public static boolean hideMarker(Block block) {
        // A marker is hidden only when the feature is on, the block type is selected, and
        // hold-to-show is not revealing it.
        return Configs.INVISIBLE_BLOCKS.getBooleanValue() && selectedMarker(block) && !invisibleVisible();
    }
}
