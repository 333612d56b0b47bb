/*
 * Saves changed options to config/lorbera.json under the game directory, resets them all, loads
 * them back, and checks a change callback along the way.
 */
package io.github.lorbera.xaerobinding.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigsTest {
    @TempDir
    Path gameDir;

    @Test
    void changedOptionsAreSavedAndReadBackAndFireTheirCallbacks() throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        // A client with a level exists before loading, so the fluid option's change callback below
        // has a level renderer to reload.
        Minecraft client = new Minecraft();
        client.level = new ClientLevel(Level.OVERWORLD);
        Configs.loadFromFile();

        // A change reaches its feature hook: hiding fluids reloads the level renderer.
        Configs.DISABLE_FLUID_RENDERING.setBooleanValue(true);
        assertEquals(1, client.levelRenderer.getAllChangedCount());

        Configs.RANGE_FEEDING_INTERVAL.setIntegerValue(9);
        Configs.AUTO_EAT_SOURCE.setOptionListValue(AutoEatSourceMode.QUICK_SHULKER);
        Configs.AUTO_EAT_WHITELIST.setStrings(List.of("minecraft:bread"));
        Configs.BOSS_BAR_HOLD_KEY.setHotkeyStringValue("LEFT_ALT");
        // Saving is an instance method, so a throwaway Configs is made to write the static
        // options.
        new Configs().save();
        String json = Files.readString(gameDir.resolve("config/lorbera.json"));
        // The interval of 9 differs from its default of 4, checked below, so finding it proves the
        // file was written from the changed value.
        assertTrue(json.contains("\"rangeFeedingInterval\": 9"), json);

        // Everything goes back to defaults, so only the file read at the next load can restore the
        // saved values.
        for (Configs.Category category : Configs.CATEGORIES) {
            category.options().forEach(option -> option.resetToDefault());
        }
        assertEquals(4, Configs.RANGE_FEEDING_INTERVAL.getIntegerValue());

        Configs.loadFromFile();
        assertEquals(9, Configs.RANGE_FEEDING_INTERVAL.getIntegerValue());
        assertEquals(AutoEatSourceMode.QUICK_SHULKER, Configs.AUTO_EAT_SOURCE.getOptionListValue());
        assertEquals(List.of("minecraft:bread"), Configs.AUTO_EAT_WHITELIST.getStrings());
        assertEquals("LEFT_ALT", Configs.BOSS_BAR_HOLD_KEY.getStringValue());
        assertTrue(Configs.DISABLE_FLUID_RENDERING.getBooleanValue());
    }
}
