/*
 * Each test builds one host: its constructor initializes the mod, resets the shared options and
 * keys, and joins an overworld. join can be called again to move to another level while the same
 * client and game mode stay. add places an animal at y 0 in the current level, and tick advances
 * time. Keys go through MaLiLib's input handler as presses and releases.
 */
package io.github.lorbera.xaerobinding.feature;

import fi.dy.masa.malilib.event.InputEventHandler;
import fi.dy.masa.malilib.event.TickHandler;

import fi.dy.masa.malilib.config.IConfigBase;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.config.Configs;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** The host of the range feeding and cooldown auto attack tests: the mod started, a player with wheat in hand at the origin of a world. */
final class AnimalHost {
    static final int G = 71, H = 72;
    final Minecraft mc = new Minecraft();
    final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    ClientLevel level;

    AnimalHost(Path dir) {
        FabricLoader.getInstance().setGameDir(dir);
        new XaeroWorldBinding().onInitializeClient();
        // Options and held keys are static: each test starts from the defaults with no key down.
        Configs.CATEGORIES.forEach(category -> category.options().forEach(IConfigBase::resetToDefault));
        InputEventHandler.releaseAllKeys();
        mc.gameMode = gameMode;
        join(new ClientLevel(Level.OVERWORLD));
    }

    /**
     * Each join makes a new player with 64 wheat in slot 0 and adds it to the level, so it counts
     * among the level's entities. The game mode is not replaced.
     */
    void join(ClientLevel level) {
        this.level = mc.level = level;
        mc.player = new LocalPlayer(level, new ClientPacketListener());
        level.addFreshEntity(mc.player);
        mc.player.getInventory().setItem(0, new ItemStack(Items.WHEAT, 64));
    }

    Animal add(EntityType<Animal> type, double x, double z) {
        Animal animal = type.create(level);
        animal.setPos(x, 0, z);
        level.addFreshEntity(animal);
        return animal;
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) {
            mc.tick();
            // MaLiLib's tick handler runs after the client's own tick on every step, and that
            // handler is where the mod's tick work is reached.
            TickHandler.getInstance().onClientTick(mc);
        }
    }

    static void key(int key, boolean down) {
        InputEventHandler.onKeyInput(key, down);
    }
}
