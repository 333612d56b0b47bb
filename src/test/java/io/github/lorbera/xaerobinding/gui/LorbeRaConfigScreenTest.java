/*
 * Opens the settings screen through the Mod Menu factory and drives it by simulated clicks: each
 * tab shows only its own options, the Range Feeding toggle changes the config, and the glow rule
 * button opens the rule editor. By then the new value is in config/lorbera.json, and each key 256
 * press closes one screen, back to settings and then to the parent.
 */
package io.github.lorbera.xaerobinding.gui;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.gui.widgets.WidgetBase;

import io.github.lorbera.xaerobinding.compat.ModMenuIntegration;
import io.github.lorbera.xaerobinding.config.Configs;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LorbeRaConfigScreenTest {
    @TempDir
    Path gameDir;

    @Test
    void modMenuOpensTheSettingsWithTabsOptionsAndTheGlowRuleEditor() throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        Minecraft client = new Minecraft();
        Screen parent = new Screen(Component.literal("Mod Menu")) {};
        client.setScreen(parent);
        client.setScreen(new ModMenuIntegration().getModConfigScreenFactory().create(parent));
        // The cast fails the test if the factory builds any other screen type.
        LorbeRaConfigScreen settings = (LorbeRaConfigScreen) client.screen;

        assertNotNull(settings.getConfigWidget(Configs.AUTO_EAT));
        // The Range Feeding option has no widget until its tab is chosen, and choosing it removes
        // the first tab's widgets.
        assertNull(settings.getConfigWidget(Configs.RANGE_FEEDING));
        click(settings, button(settings, "Range Feeding"));
        WidgetBase toggle = settings.getConfigWidget(Configs.RANGE_FEEDING);
        assertNull(settings.getConfigWidget(Configs.AUTO_EAT));
        click(settings, toggle);
        assertTrue(Configs.RANGE_FEEDING.getBooleanValue());

        click(settings, button(settings, "Glow Rules..."));
        assertInstanceOf(EntityGlowRulesScreen.class, client.screen);
        // The toggled value is already written to the file once the editor is open.
        assertTrue(Files.readString(gameDir.resolve("config/lorbera.json")).contains("\"rangeFeeding\": true"));
        client.screen.keyPressed(new KeyEvent(256, 0));
        assertSame(settings, client.screen);
        client.screen.keyPressed(new KeyEvent(256, 0));
        assertSame(parent, client.screen);
    }

    /**
     * Matches the exact label; orElseThrow fails the test if no button has it.
     */
    private static ButtonBase button(GuiBase screen, String label) {
        return screen.getButtons().stream().filter(b -> b.getDisplayString().equals(label)).findFirst().orElseThrow();
    }

    private static void click(GuiBase screen, WidgetBase widget) {
        // One pixel inside the widget's top-left corner, so the point falls on it; button 0 is the
        // primary button.
        screen.mouseClicked(new MouseButtonEvent(widget.getX() + 1, widget.getY() + 1, 0), false);
    }
}
