package io.github.lorbera.xaerobinding.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerModPayloadsTest {
    @TempDir
    Path gameDir;

    @Test
    void nothingIsSentBeforeStartThenTheServerModsClassesCarryTheRequests() {
        carpet.fga.LorbeRaSupportPayloads.register();
        NetworkHost host = new NetworkHost(gameDir);
        host.hungryWithBread();
        UUID boss = host.witherBar().getId();

        // The server declares every channel, but until the client has started none is ready.
        assertFalse(LorbeRaSupportClient.canEat());
        LorbeRaSupportClient.queryHealth(boss);
        assertEquals(0, host.exchange());

        // The server mod's codecs are registered, so only its payload classes get through them.
        host.start();
        long id = LorbeRaSupportClient.eat(0, new ItemStack(Items.BREAD, 5), 20, false);
        LorbeRaSupportClient.queryHealth(boss);
        assertEquals(2, host.exchange());
        assertEquals("OK", LorbeRaSupportClient.takeResult(id));
        assertEquals(new BossBarHealth.Health(150.0F, 300.0F), LorbeRaSupportClient.health(boss));
    }
}
