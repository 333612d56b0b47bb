/*
 * Tests the client's custom payload channels against a simulated server: eating through the
 * support channel, boss health on the boss bar, material requests, dropping replies that cross a
 * level or player change, and sending nothing when the server lacks the channels. A single
 * NetworkHost starts once and is reconnected with all channels before each test. The codec tests
 * round-trip every payload through a buffer and check the 64-character status limit in both
 * directions.
 */
package io.github.lorbera.xaerobinding.feature;

import static org.junit.jupiter.api.Assertions.*;

import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.feature.LorbeRaSupportPayloads.Eat;
import io.github.lorbera.xaerobinding.feature.LorbeRaSupportPayloads.EatResult;
import io.github.lorbera.xaerobinding.feature.LorbeRaSupportPayloads.HealthQuery;
import io.github.lorbera.xaerobinding.feature.LorbeRaSupportPayloads.HealthResult;
import io.github.lorbera.xaerobinding.feature.VoidTradingPayloads.MaterialRequest;
import io.github.lorbera.xaerobinding.feature.VoidTradingPayloads.MaterialResult;
import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NetworkChannelsTest {
    @TempDir
    static Path gameDir;
    static NetworkHost host;

    @BeforeAll
    static void startClient() {
        host = new NetworkHost(gameDir);
        host.start();
    }

    @BeforeEach
    void connect() {
        // Reconnecting before each test also restores the channels a test may have emptied.
        host.fga.connect(NetworkHost.CHANNELS);
    }

    @Test
    void eatOnAServerReturnsItsStatus() {
        host.hungryWithBread();
        assertTrue(LorbeRaSupportClient.canEat());
        // The returned request id is what the reply is collected by.
        long id = LorbeRaSupportClient.eat(0, new ItemStack(Items.BREAD, 5), 20, false);
        // The server runs exactly one queued task, the eat request.
        assertEquals(1, host.fga.server.runAllTasks());
        assertNull(LorbeRaSupportClient.takeResult(id), "the reply waits for the client thread");
        host.mc.tick();
        assertEquals("OK", LorbeRaSupportClient.takeResult(id));
        // One of the five breads is eaten, leaving 4 in slot 0 of the server-side player's
        // inventory.
        assertEquals(4, host.fga.player.getInventory().getItem(0).getCount());
    }

    @Test
    void bossHealthFromTheServerIsShownOnTheBar() {
        Configs.BETTER_BOSS_BAR.setBooleanValue(true);
        LerpingBossEvent bar = host.witherBar();
        // Before any health reply the bar shows a percentage.
        assertEquals("50%", BossBarHealth.value(bar));
        assertEquals(1, host.exchange());
        // After the exchange the bar shows current over max health.
        assertEquals("150/300", BossBarHealth.value(bar));
    }

    @Test
    void materialRequestOutcomeIsShownToThePlayer() {
        host.fga.materialStatus = "NO_EMERALDS";
        // A positive id means the request was sent.
        assertTrue(VoidTradingClientNetwork.requestMaterials(true, false) > 0);
        assertEquals(1, host.exchange());
        // The server's status shows in the overlay message.
        assertEquals(Component.translatable("lorbera.void_trading.result", "NO_EMERALDS"), host.mc.gui.getOverlayMessage());
    }

    @Test
    void aReplyAcrossALevelChangeOrReconnectIsDropped() {
        UUID boss = host.witherBar().getId();
        LorbeRaSupportClient.queryHealth(boss);
        host.fga.server.runAllTasks();
        // Replacing the client level before the reply is read drops the reply.
        host.mc.level = new ClientLevel(Level.OVERWORLD);
        host.mc.tick();
        assertNull(LorbeRaSupportClient.health(boss));

        LorbeRaSupportClient.queryHealth(boss);
        host.fga.server.runAllTasks();
        // Replacing the player drops it too.
        host.mc.player = new LocalPlayer(host.mc.level, new ClientPacketListener());
        host.mc.tick();
        assertNull(LorbeRaSupportClient.health(boss));

        LorbeRaSupportClient.queryHealth(boss);
        host.exchange();
        // With no change between query and reply, the health is stored.
        assertEquals(new BossBarHealth.Health(150.0F, 300.0F), LorbeRaSupportClient.health(boss));
    }

    @Test
    void nothingIsSentWhenTheServerLacksTheChannels() {
        // Connecting with no channels means none of the sends below goes out.
        host.fga.connect(Set.of());
        assertFalse(LorbeRaSupportClient.canEat());
        LorbeRaSupportClient.queryHealth(host.witherBar().getId());
        // 0 means nothing was sent, and the exchange then moves nothing.
        assertEquals(0, VoidTradingClientNetwork.requestMaterials(false, true));
        assertEquals(0, host.exchange());
    }

    @Test
    void codecsRoundTripEveryPayload() {
        ItemStack bread = new ItemStack(Items.BREAD, 3);
        bread.set(DataComponents.CUSTOM_NAME, Component.literal("Lunch"));
        // A request id of 1 << 40 checks that the full long survives and not just its low 32 bits.
        Eat eat = roundTrip(Eat.CODEC, new Eat(1, 1L << 40, 30, bread, 18, true));
        assertEquals(List.of(1, 1L << 40, 30, 18, true),
            List.of(eat.version(), eat.requestId(), eat.slot(), eat.target(), eat.pauseCombat()));
        // Stacks are compared with ItemStack.matches, so the count and custom name both have to
        // survive.
        assertTrue(ItemStack.matches(bread, eat.expected()));
        // 64 characters is the longest status accepted.
        unchanged(EatResult.CODEC, new EatResult(1L << 40, "x".repeat(64)));
        unchanged(HealthQuery.CODEC, new HealthQuery(UUID.randomUUID()));
        unchanged(HealthResult.CODEC, new HealthResult(UUID.randomUUID(), 12.5F, 300.0F));
        unchanged(MaterialRequest.STREAM_CODEC, new MaterialRequest(300, true, false));
        unchanged(MaterialResult.STREAM_CODEC, new MaterialResult(9, "READY"));
    }

    @Test
    void aStatusOver64CharactersFailsBothWays() {
        String status = "x".repeat(65);
        // Encoding a 65-character status throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> roundTrip(EatResult.CODEC, new EatResult(1, status)));
        assertThrows(IllegalArgumentException.class, () -> roundTrip(MaterialResult.STREAM_CODEC, new MaterialResult(1, status)));
        RegistryFriendlyByteBuf eatResult = buffer();
        eatResult.writeLong(1);
        // Written by hand with a limit of 65, so the decoder meets an over-long status and throws
        // IllegalStateException.
        eatResult.writeUtf(status, 65);
        assertThrows(IllegalStateException.class, () -> EatResult.CODEC.decode(eatResult));
        RegistryFriendlyByteBuf materialResult = buffer();
        materialResult.writeVarInt(1).writeUtf(status, 65);
        assertThrows(IllegalStateException.class, () -> MaterialResult.STREAM_CODEC.decode(materialResult));
    }

    private static <T> void unchanged(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, T value) {
        assertEquals(value, roundTrip(codec, value));
    }

    private static RegistryFriendlyByteBuf buffer() {
        return new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
    }

    private static <T> T roundTrip(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buf = buffer();
        codec.encode(buf, value);
        T back = codec.decode(buf);
        // Every byte written must be read back, so a codec that reads less than it wrote fails
        // here.
        assertFalse(buf.isReadable());
        return back;
    }
}
