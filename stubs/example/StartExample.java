// Example host, not part of the mod: does the part of Fabric Loader and the game in one short start
// of the mod on the stand-ins, and prints what happened.
package example;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import fi.dy.masa.malilib.event.InputEventHandler;
import fi.dy.masa.malilib.event.TickHandler;
import fi.dy.masa.malilib.gui.GuiBase;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

public final class StartExample {
    private StartExample() {
    }

    /** Loads the mod as Fabric does, starts the client and joins a world with a player. */
    public static Minecraft start() throws Exception {
        FabricLoader.getInstance().declareMods("lorbera", "malilib", "modmenu", "fabric-api",
            "fabric-networking-api-v1", "fabric-lifecycle-events-v1");
        Minecraft client = new Minecraft();
        ((ClientModInitializer) entrypoint("client")).onInitializeClient();
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        client.level = new ClientLevel(Level.OVERWORLD);
        client.player = new LocalPlayer(client.level, new ClientPacketListener());
        client.level.addFreshEntity(client.player);
        client.gameMode = new MultiPlayerGameMode();
        return client;
    }

    /** Creates the first entrypoint of this kind named in the mod's fabric.mod.json. */
    public static Object entrypoint(String kind) throws Exception {
        try (var reader = new InputStreamReader(StartExample.class.getResourceAsStream("/fabric.mod.json"),
            StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
            // Only the first entry of the kind is created, and only as a plain class name with a
            // public no-argument constructor, whereas Fabric Loader creates every listed
            // entrypoint and also accepts object entries with an adapter and field or method
            // references.
            String name = mod.getAsJsonObject("entrypoints").getAsJsonArray(kind).get(0).getAsString();
            return Class.forName(name).getConstructor().newInstance();
        }
    }

    public static void main(String[] args) throws Exception {
        Minecraft client = start();
        System.out.println("Started lorbera: " + TickHandler.getInstance().getClientTickHandlers().size()
            + " tick handlers, " + InputEventHandler.getKeybindManager().getKeybinds().size() + " hotkeys, "
            + ClientPlayNetworking.getGlobalReceivers().size() + " network receivers");
        for (int tick = 0; tick < 20; tick++) {
            client.tick();
            TickHandler.getInstance().onClientTick(client);
        }
        System.out.println("Ran 20 client ticks in " + client.level.dimension()
            + " with player " + client.player.getUUID());
        ModMenuApi menu = (ModMenuApi) entrypoint("modmenu");
        client.setScreen(menu.getModConfigScreenFactory().create(null));
        GuiBase screen = (GuiBase) client.screen;
        System.out.println("Opened '" + screen.getTitleString() + "' (" + screen.getClass().getSimpleName()
            + ") with " + screen.getElements().size() + " widgets");
        client.screen.onClose();
        System.out.println("Closed the settings; config folder: " + FabricLoader.getInstance().getConfigDir());
    }
}
