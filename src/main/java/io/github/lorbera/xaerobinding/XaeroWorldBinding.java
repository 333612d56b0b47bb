/*
 * Starts the mod on the client. Options are registered with malilib and read from disk first,
 * because loading them also has the features rebuild their cached state from the saved values. The
 * same feature singletons then get malilib client ticks, per-world clearing on disconnect and, for
 * range feeding, hotkey callbacks. Last, a keybind provider gives malilib the hotkey options, and
 * the manager's used-key set is rebuilt so those keys count at once.
 */
package io.github.lorbera.xaerobinding;

import fi.dy.masa.malilib.config.ConfigManager;
import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.event.InputEventHandler;
import fi.dy.masa.malilib.event.TickHandler;
import fi.dy.masa.malilib.hotkeys.IKeybindManager;
import fi.dy.masa.malilib.hotkeys.IKeybindProvider;
import fi.dy.masa.malilib.hotkeys.KeyAction;

import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.feature.AutoEatService;
import io.github.lorbera.xaerobinding.feature.BlockGlowService;
import io.github.lorbera.xaerobinding.feature.ConfluxMapApiCompat;
import io.github.lorbera.xaerobinding.feature.CooldownAutoAttack;
import io.github.lorbera.xaerobinding.feature.CreativeScreenMemory;
import io.github.lorbera.xaerobinding.feature.GlowRuleHotkeys;
import io.github.lorbera.xaerobinding.feature.HoldToShow;
import io.github.lorbera.xaerobinding.feature.ItemDespawnDataBridge;
import io.github.lorbera.xaerobinding.feature.ItemDespawnTimerService;
import io.github.lorbera.xaerobinding.feature.LorbeRaSupportNetwork;
import io.github.lorbera.xaerobinding.feature.RangeFeedingService;
import io.github.lorbera.xaerobinding.feature.VoidTradingClientNetwork;
import io.github.lorbera.xaerobinding.feature.minihud.PreviewCache;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client entrypoint: loads the settings and joins every feature to the game's ticks, hotkeys,
 * network channels and world changes.
 */
public final class XaeroWorldBinding implements ClientModInitializer {
    /**
     * Serves as the key of the config handler and as the mod id of the hotkey category in
     * Hotkeys.addHotkeys; the file name is set separately in Configs.
     */
    public static final String MOD_ID = "lorbera";
    public static final Logger LOGGER = LoggerFactory.getLogger("LorbeRa");

    @Override
    public void onInitializeClient() {
        // Registering the handler lets malilib call Configs.load and save itself; creating the
        // instance also initializes Configs, whose static block attaches the option change
        // callbacks.
        ConfigManager.getInstance().registerConfigHandler(MOD_ID, new Configs());
        Configs.loadFromFile();

        TickHandler ticks = TickHandler.getInstance();
        // Each singleton registered here is the same instance that the disconnect hook and hotkey
        // callbacks below reach through getInstance.
        ticks.registerClientTickHandler(AutoEatService.getInstance());
        ticks.registerClientTickHandler(RangeFeedingService.getInstance());
        ticks.registerClientTickHandler(CooldownAutoAttack.getInstance());
        ticks.registerClientTickHandler(ItemDespawnTimerService.getInstance());
        ticks.registerClientTickHandler(BlockGlowService.getInstance());
        ticks.registerClientTickHandler(ConfluxMapApiCompat.getInstance());
        ticks.registerClientTickHandler(PreviewCache.getInstance());

        // The support and Servux channels register themselves once the client has started, after
        // the other mods whose registrations they reuse.
        LorbeRaSupportNetwork.initialize();
        VoidTradingClientNetwork.initialize();
        ItemDespawnDataBridge.initialize();
        // Clears per-world state whenever the play connection ends, so nothing from one server or
        // world carries into the next.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            AutoEatService.getInstance().onWorldExit();
            ItemDespawnTimerService.getInstance().clear();
            CreativeScreenMemory.clear();
            PreviewCache.clear();
        });

        // The callback's result goes back to malilib as whether the press was handled, so it is
        // exactly what requestSingleFeed returns.
        Configs.RANGE_FEEDING_HOTKEY.getKeybind().setCallback(
            (action, key) -> RangeFeedingService.getInstance().requestSingleFeed());
        Configs.RANGE_FEEDING_HOLD.getKeybind().setCallback((action, key) -> {
            // A press turns hold feeding on and the release turns it off; the callback always
            // reports the key as handled.
            RangeFeedingService.getInstance().setHoldActive(action == KeyAction.PRESS);
            return true;
        });
        InputEventHandler.getKeybindManager().registerKeybindProvider(new Hotkeys());
        // Rebuilds the manager's set of used keys so the keys of the provider just registered are
        // counted.
        InputEventHandler.getKeybindManager().updateUsedKeys();
    }

    private static final class Hotkeys implements IKeybindProvider {
        @Override
        public void addKeysToMap(IKeybindManager manager) {
            // The hold keys are only polled while held, so they stay out of the key map and never
            // take a key press from the game.
            for (ConfigHotkey hotkey : Configs.hotkeys()) {
                if (!HoldToShow.isPassive(hotkey)) manager.addKeybindToMap(hotkey.getKeybind());
            }
            // Glow-rule hotkeys always go into the key map but are absent from addHotkeys, so they
            // do not show in the generic category.
            for (ConfigHotkey hotkey : GlowRuleHotkeys.getHotkeys()) {
                manager.addKeybindToMap(hotkey.getKeybind());
            }
        }

        @Override
        public void addHotkeys(IKeybindManager manager) {
            // Lists every hotkey option from Configs, passive ones included, under one category
            // named by MOD_ID.
            manager.addHotkeysForCategory(MOD_ID, "lorbera.hotkeys.category.generic", Configs.hotkeys());
        }
    }
}
