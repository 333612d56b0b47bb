package io.github.lorbera.xaerobinding.feature;

import carpet.fga.FgaServer;
import io.github.lorbera.xaerobinding.XaeroWorldBinding;

import java.nio.file.Path;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** The network tests' host: the mod set up on a client in a multiplayer world, connected to the server. */
final class NetworkHost {
    static final Set<Identifier> CHANNELS = Set.of(LorbeRaSupportPayloads.Eat.TYPE.id(),
        LorbeRaSupportPayloads.HealthQuery.TYPE.id(), VoidTradingPayloads.MaterialRequest.TYPE.id());
    final Minecraft mc = new Minecraft();
    final FgaServer fga = new FgaServer();

    NetworkHost(Path gameDir) {
        FabricLoader.getInstance().setGameDir(gameDir);
        FabricLoader.getInstance().declareMods("fabric-api");
        mc.level = new ClientLevel(Level.OVERWORLD);
        mc.player = new LocalPlayer(mc.level, new ClientPacketListener());
        mc.level.addFreshEntity(mc.player);
        new XaeroWorldBinding().onInitializeClient();
        fga.connect(CHANNELS);
    }

    void start() {
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(mc);
    }

    /** The server answers what it was sent, then the client ticks; answers how many requests there were. */
    int exchange() {
        int requests = fga.server.runAllTasks();
        mc.tick();
        return requests;
    }

    void hungryWithBread() {
        fga.player.getFoodData().setFoodLevel(10);
        fga.player.getInventory().setItem(0, new ItemStack(Items.BREAD, 5));
    }

    /** A wither at 150 of 300 health whose bar the server player sees, and the client's copy of that bar. */
    LerpingBossEvent witherBar() {
        WitherBoss wither = EntityType.WITHER.create(fga.level);
        fga.level.addFreshEntity(wither);
        wither.setHealth(150.0F);
        ServerBossEvent event = wither.lorbera$bossEvent();
        event.addPlayer(fga.player);
        return new LerpingBossEvent(event.getId(), event.getName(), event.getProgress(), event.getColor(),
            event.getOverlay(), false, false, false);
    }
}
