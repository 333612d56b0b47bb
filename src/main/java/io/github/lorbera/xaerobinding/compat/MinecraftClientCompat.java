package io.github.lorbera.xaerobinding.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The client calls that features share, kept in one place so a change of the game's names touches
 * only this class.
 */
public final class MinecraftClientCompat {
    private MinecraftClientCompat() {
    }

    public static Screen getScreen(Minecraft client) {
        return client.screen;
    }

    public static void setScreen(Minecraft client, Screen screen) {
        client.setScreen(screen);
    }

    public static void setOverlayMessage(Minecraft client, Component message, boolean animateColor) {
        client.gui.setOverlayMessage(message, animateColor);
    }

    /** Rebuilds every chunk section, so block and fluid rendering options take effect. */
    public static void reloadLevelRenderer(Minecraft client) {
        client.levelRenderer.allChanged();
    }
}
