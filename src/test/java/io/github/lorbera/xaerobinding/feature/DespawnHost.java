/*
 * Host for the item despawn tests. start boots the mod under a temp game dir and fires client
 * start, and join puts a fresh level and player in place for a chosen data source. tick advances
 * the client, malilib's tick handler and the integrated server's queued tasks together. drop and
 * onServer place matching client and server copies of an item, and label reads the text the timer
 * service gives for it. All state lives in the static mc, so start runs once per test class and
 * join once per test.
 */
package io.github.lorbera.xaerobinding.feature;

import fi.dy.masa.malilib.event.TickHandler;
import fi.dy.masa.malilib.util.data.tag.CompoundData;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.config.ItemDespawnDataSource;
import io.github.lorbera.xaerobinding.config.ItemDespawnTimeFormat;

import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.UUIDUtil;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** The host's part: the mod started, a world with the player at the origin, the game's ticks. */
final class DespawnHost {
    static Minecraft mc;

    static void start(Path dir, String... mods) {
        FabricLoader.getInstance().setGameDir(dir);
        FabricLoader.getInstance().declareMods(mods);
        // The mod initializes before the client-started event fires, so listeners it registers
        // during initialization are in place when the event arrives.
        new XaeroWorldBinding().onInitializeClient();
        mc = new Minecraft();
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(mc);
        // Timer on and ticks format by default, so labels read as tick counts such as "4999t"
        // unless a test changes the format.
        Configs.ITEM_DESPAWN_TIMER.setBooleanValue(true);
        Configs.ITEM_DESPAWN_FORMAT.setOptionListValue(ItemDespawnTimeFormat.TICKS);
    }

    static void join(ItemDespawnDataSource source, IntegratedServer server) {
        Configs.ITEM_DESPAWN_SOURCE.setOptionListValue(source);
        mc.setSingleplayerServer(server);
        mc.level = new ClientLevel(Level.OVERWORLD);
        mc.player = new LocalPlayer(mc.level, new ClientPacketListener());
        // The player is added to the level's entities and stays at the origin, so drop's x is the
        // item's distance from the player.
        mc.level.addFreshEntity(mc.player);
    }

    static ItemEntity drop(Level level, double x) {
        ItemEntity item = new ItemEntity(level, x, 0, 0, new ItemStack(Items.BREAD));
        level.addFreshEntity(item);
        return item;
    }

    static void onServer(Level level, ItemEntity item, int age) {
        // The copy keeps the client item's id and UUID so a server-side lookup for the client item
        // finds it, and it carries the given age, which the remaining time is counted from.
        ItemEntity copy = new ItemEntity(level, 0, 0, 0, item.getItem());
        copy.setId(item.getId());
        copy.setUUID(item.getUUID());
        copy.setAge(age);
        level.addFreshEntity(copy);
    }

    static void tick(int times) {
        for (int i = 0; i < times; i++) {
            mc.tick();
            TickHandler.getInstance().onClientTick(mc);
            // Queued server tasks run after the client tick, so work the client posted to the
            // server during this tick is done before the next tick.
            if (mc.getSingleplayerServer() != null) mc.getSingleplayerServer().runAllTasks();
        }
    }

    static String label(ItemEntity item) {
        var text = ItemDespawnTimerService.getInstance().labelFor(item);
        // null when the service has no label for the item.
        return text == null ? null : text.getString();
    }

    static CompoundData data(UUID uuid, int age) {
        // UUID as four ints and Age as an int, the shape the bridge reads ages and UUIDs from.
        return new CompoundData().putIntArray("UUID", UUIDUtil.uuidToIntArray(uuid)).putInt("Age", age);
    }
}
