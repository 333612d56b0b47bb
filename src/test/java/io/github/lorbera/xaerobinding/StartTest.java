/*
 * Checks that the mod starts from its Fabric metadata, and that the metadata and the translations
 * agree with the code. The first test runs the client entrypoint and fires the client-started
 * event, then drives one MaLiLib client tick in which a hungry player begins eating. The second
 * loads each class that the JSON files name. The third collects translation keys from the main
 * sources and the config categories, and requires the loaded language to have each of them.
 */
package io.github.lorbera.xaerobinding;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import example.StartExample;

import fi.dy.masa.malilib.config.IConfigBase;
import fi.dy.masa.malilib.config.IConfigOptionListEntry;
import fi.dy.masa.malilib.config.options.ConfigOptionList;
import fi.dy.masa.malilib.event.InputEventHandler;
import fi.dy.masa.malilib.event.TickHandler;

import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.feature.LorbeRaSupportPayloads;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.locale.Language;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path gameDir;

    @Test
    void theEntrypointOfFabricModJsonStartsTheMod() throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        Minecraft client = new Minecraft();
        ((ClientModInitializer) StartExample.entrypoint("client")).onInitializeClient();
        // Initialization alone already registers the range feeding hotkey with MaLiLib's keybind
        // manager.
        assertTrue(InputEventHandler.getKeybindManager().getKeybinds().contains(Configs.RANGE_FEEDING_HOTKEY.getKeybind()));
        // The payload type is not registered at initialization. It appears only once the
        // client-started event fires, and the two asserts pin that order.
        assertNull(PayloadTypeRegistry.clientboundPlay().get(LorbeRaSupportPayloads.EatResult.TYPE));
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        assertNotNull(PayloadTypeRegistry.clientboundPlay().get(LorbeRaSupportPayloads.EatResult.TYPE));

        // A client tick reaches the mod through MaLiLib's tick handler: a hungry player starts eating.
        client.level = new ClientLevel(Level.OVERWORLD);
        client.player = new LocalPlayer(client.level, new ClientPacketListener());
        client.gameMode = new MultiPlayerGameMode();
        client.player.getInventory().setItem(0, new ItemStack(Items.BREAD, 3));
        client.player.getFoodData().setFoodLevel(6);
        Configs.AUTO_EAT.setBooleanValue(true);
        TickHandler.getInstance().onClientTick(client);
        // The game mode records each item use asked of it, so a non-empty list means eating began
        // on this single tick.
        assertFalse(client.gameMode.itemUses.isEmpty());
    }

    @Test
    void everyClassNamedInTheJsonFilesExistsAndEveryMixinIsListed() throws Exception {
        JsonObject mod = json("/fabric.mod.json");
        for (String kind : List.of("client", "modmenu")) {
            mod.getAsJsonObject("entrypoints").getAsJsonArray(kind).forEach(name -> load(name.getAsString()));
        }
        JsonObject mixins = json("/" + mod.getAsJsonArray("mixins").get(0).getAsString());
        String pkg = mixins.get("package").getAsString();
        load(mixins.get("plugin").getAsString());
        List<String> listed = new ArrayList<>();
        mixins.getAsJsonArray("client").forEach(name -> listed.add(name.getAsString()));
        // Mixin names in the config are relative to its package, so each one is prefixed before
        // loading.
        listed.forEach(name -> load(pkg + "." + name));
        // The mixin package is listed as a directory under the code source of the compiled mod
        // classes. That location therefore has to be a directory of class files.
        try (Stream<Path> files = Files.list(Path.of(XaeroWorldBinding.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            .resolve(pkg.replace('.', '/')))) {
            // Names containing '$' are nested or anonymous classes, which the config does not
            // list. Any other file, say Foo.class, must appear in the config as Foo.
            files.map(file -> file.getFileName().toString()).filter(name -> !name.contains("$"))
                .forEach(name -> assertTrue(listed.contains(name.replace(".class", "")), name));
        }
    }

    @Test
    void everyTranslationKeyTheCodeUsesIsInTheLanguageFile() throws Exception {
        Language language = Language.getInstance();
        List<String> keys = new ArrayList<>();
        // The quoted text must start with "lorbera.", hold only lowercase letters, underscores and
        // dots, and end in a letter. So a prefix ending in a dot, such as "lorbera.config.name.",
        // is skipped.
        Pattern literal = Pattern.compile("\"(lorbera\\.[a-z_.]+[a-z])\"");
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                Matcher matcher = literal.matcher(Files.readString(file));
                while (matcher.find()) if (!matcher.group(1).equals("lorbera.json")) keys.add(matcher.group(1));
            }
        }
        keys.add("lorbera.conflux_map.show_dimension");
        keys.add("lorbera.conflux_map.show_distance");
        for (Configs.Category category : Configs.CATEGORIES) {
            keys.add("lorbera.gui.tab." + category.name());
            for (IConfigBase option : category.options()) {
                keys.add("lorbera.config.name." + option.getName());
                if (option instanceof ConfigOptionList list) {
                    // Every constant of the option's enum is checked, found through the class of
                    // its current value. Their display names must be plain text, not keys.
                    for (IConfigOptionListEntry value : list.getOptionListValue().getClass().getEnumConstants()) {
                        String name = value.getDisplayName();
                        assertFalse(name.startsWith("lorbera."), name);
                    }
                }
            }
        }
        // With a null default a missing key comes back as null, so the failure message names that
        // key.
        for (String key : keys) assertNotNull(language.getOrDefault(key, null), key);
    }

    private static JsonObject json(String resource) throws Exception {
        // The path starts with a slash, so it resolves from the classpath root rather than from
        // this class's package.
        return JsonParser.parseString(new String(StartTest.class.getResourceAsStream(resource).readAllBytes()))
            .getAsJsonObject();
    }

    private static void load(String name) {
        try {
            // Passing false for initialize checks that the class exists and loads without running
            // its static initializer. A missing class fails the test with its name.
            Class.forName(name, false, StartTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(name, e);
        }
    }
}
