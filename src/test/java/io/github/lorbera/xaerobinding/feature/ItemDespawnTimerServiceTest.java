/*
 * Tests the despawn timer service across its data sources: reads from the integrated server in
 * singleplayer, estimates that never contact the server, dropping stale or mismatched replies, and
 * the Servux handshake. setUp starts the host with the Fabric networking and lifecycle mods
 * declared, and each test joins a fresh level with its own source. Labels read in ticks, with "≈"
 * marking an estimate and "--:--" no value yet.
 */
package io.github.lorbera.xaerobinding.feature;

import static io.github.lorbera.xaerobinding.feature.DespawnHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;

import fi.dy.masa.servux.EntityDataServer;

import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.config.ItemDespawnDataSource;
import io.github.lorbera.xaerobinding.mixin.ItemDespawnLabelRenderMixin;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.state.ItemEntityRenderState;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemDespawnTimerServiceTest {
    @BeforeAll
    static void setUp(@TempDir Path dir) {
        start(dir, "fabric-networking-api-v1", "fabric-lifecycle-events-v1");
    }

    @Test
    void singleplayerLabelsOfNearestItemsAreDrawn() throws Exception {
        IntegratedServer server = new IntegratedServer();
        join(ItemDespawnDataSource.AUTO, server);
        // Only the two nearest items get labels, and labels show through walls.
        Configs.ITEM_DESPAWN_MAX_LABELS.setIntegerValue(2);
        Configs.ITEM_DESPAWN_THROUGH_WALLS.setBooleanValue(true);
        ItemEntity far = drop(mc.level, 3), near = drop(mc.level, 1), middle = drop(mc.level, 2);
        // Each item gets a server copy aged 1000 under the same id.
        for (ItemEntity item : List.of(far, near, middle)) onServer(server.createLevel(Level.OVERWORLD), item, 1000);
        tick(2);
        // sampled at tick 1, read at tick 2
        assertEquals("4999t", label(middle));
        // far, at x 3, is third nearest and past the limit of 2.
        assertNull(label(far));

        ItemEntityRenderState state = new ItemEntityRenderState();
        new ItemEntityRenderer().extractRenderState(near, state, 0F);
        // The snapshot handler puts the label into the render state, and the submit handler then
        // passes it to the collector.
        call("lorbera$snapshotDespawnLabel", near, state, 0F, null);
        List<Object[]> submitted = new ArrayList<>();
        // The proxy collector records each call's arguments and returns null.
        call("lorbera$submitDespawnLabel", state, new PoseStack(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SubmitNodeCollector.class}, (proxy, method, args) -> submitted.add(args) ? null : null), null, null);
        Object[] tag = submitted.get(0);
        // The label sits 0.9 above the top of the item's bounding box.
        assertEquals(new Vec3(0, near.getBbHeight() + 0.9D, 0), tag[1]);
        assertEquals("4999t", ((Component) tag[3]).getString());
        // True, with the through-walls option on.
        assertEquals(true, tag[4]);
    }

    @Test
    void estimateLabelsAreMarkedAndAskNothing() {
        join(ItemDespawnDataSource.ESTIMATE, new IntegratedServer() {
            @Override
            public void execute(Runnable task) {
                // Any task posted to the server fails the test, so the estimate source must work
                // from the client alone.
                fail("the server was asked");
            }
        });
        ItemEntity item = drop(mc.level, 1);
        tick(21);
        // 21 ticks after the drop the estimate is 5980, 20 below 6000.
        assertEquals("≈5980t", label(item));
    }

    @Test
    void oldGenerationOrOtherEntityRepliesDropped() {
        // A server without the level never answers, so the request stays pending.
        join(ItemDespawnDataSource.AUTO, new IntegratedServer());
        ItemEntity item = drop(mc.level, 1);
        tick(1);
        var timers = ItemDespawnTimerService.getInstance();
        // A reply tagged with the previous generation is dropped.
        timers.accept(timers.generation() - 1, item.getId(), item.getUUID(), 0);
        // A bridge reply whose UUID is the player's and not the item's is dropped as well.
        ItemDespawnDataBridge.receive(item.getId(), data(mc.player.getUUID(), 0));
        tick(1);
        // So the label still shows the estimate.
        assertEquals("≈5999t", label(item));
        timers.accept(timers.generation(), item.getId(), item.getUUID(), 0);
        tick(1);
        // A current-generation reply with age 0 turns the label into a sampled 5999t.
        assertEquals("5999t", label(item));
    }

    @Test
    void servuxHandshakeThenReplyAge() {
        join(ItemDespawnDataSource.SERVUX, null);
        ItemEntity item = drop(mc.level, 1);
        // The server level exists only for the Servux server, as no integrated server is joined.
        Level serverLevel = new Level(Level.OVERWORLD);
        onServer(serverLevel, item, 1000);
        new EntityDataServer(serverLevel, true).connect();
        tick(2);
        // hello answered at tick 1, the age requested at tick 2
        assertEquals("--:--", label(item));
        tick(1);
        // The reply's age of 1000 gives 4999t.
        assertEquals("4999t", label(item));
    }

    private static void call(String handler, Object... args) throws Exception {
        // Invokes each declared method with the handler's name on an anonymous instance, after
        // making it accessible.
        for (Method method : ItemDespawnLabelRenderMixin.class.getDeclaredMethods()) {
            if (method.getName().equals(handler)) {
                method.setAccessible(true);
                method.invoke(new ItemDespawnLabelRenderMixin() {}, args);
            }
        }
    }
}
