/*
 * Tests the better boss bar features through the overlay's mixin handlers: merging bars into
 * counted rows, health labels from a local entity, the integrated server or cached server answers,
 * compact rows and scaling, hold-only display, grouping rules, summed health formatting, health
 * cache limits, and the server-side health lookup. Overlay sets the mixin's private client and bar
 * fields by reflection and draw() replays one render: the visibility and scale handler wraps the
 * body, the compact handler may cancel it, and otherwise each merged bar gets a fill and a label
 * until the rows pass a third of the scaled height. Assertions read the fills and texts recorded
 * by GuiGraphicsExtractor.
 */
package io.github.lorbera.xaerobinding.mixin;

import static net.minecraft.world.BossEvent.BossBarColor.BLUE;
import static net.minecraft.world.BossEvent.BossBarColor.RED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import fi.dy.masa.malilib.event.InputEventHandler;

import io.github.lorbera.xaerobinding.config.BossBarMergeMatchMode;
import io.github.lorbera.xaerobinding.config.BossBarMergeProgressMode;
import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.feature.BossBarGrouper;
import io.github.lorbera.xaerobinding.feature.BossBarHealth;
import io.github.lorbera.xaerobinding.feature.BossServerHealth;
import io.github.lorbera.xaerobinding.feature.LorbeRaSupportClient;
import io.github.lorbera.xaerobinding.feature.LorbeRaSupportPayloads.HealthResult;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent.BossBarColor;
import net.minecraft.world.BossEvent.BossBarOverlay;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class BossHealthOverlayMixinTest {
    Minecraft mc;

    /** The overlay as weaving joins the mixin: the stand-in's extractRenderState, handlers at their points. */
    class Overlay extends BossHealthOverlayMixin {
        /**
         * Insertion order is kept, so bars draw in the order they were added.
         */
        final LinkedHashMap<UUID, LerpingBossEvent> bars = new LinkedHashMap<>();

        Overlay(LerpingBossEvent... events) throws Exception {
            // The events field gets this very map, so bars put in later are seen by the handlers;
            // the minecraft field gets the test's client.
            for (String name : List.of("minecraft", "events")) {
                var field = BossHealthOverlayMixin.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(this, name.equals("events") ? bars : mc);
            }
            for (LerpingBossEvent event : events) bars.put(event.getId(), event);
        }

        GuiGraphicsExtractor draw() {
            // A 427 by 240 gui: the centre is 213.5 and a 182 px bar starts at 427 / 2 - 91 = 122.
            GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240);
            call("lorbera$visibilityAndScale", g, (Operation<Void>) args -> {
                CallbackInfo ci = new CallbackInfo("extractRenderState", true);
                call("lorbera$compactBossBars", g, ci);
                if (ci.isCancelled()) return null;
                int y = 12;
                for (var event : (Iterable<LerpingBossEvent>) call("lorbera$mergeBossBars", bars.values())) {
                    int left = g.guiWidth() / 2 - 91;
                    // Fill width is round(182 × progress): 0.5 gives 91.
                    g.fill(left, y, left + Math.round(182 * event.getProgress()), y + 5, 0xFFFFFFFF);
                    Component name = (Component) call("lorbera$healthLabel", event.getName(), event);
                    g.centeredText(mc.font, name, g.guiWidth() / 2, y - 9, 0xFFFFFFFF);
                    y += 10 + mc.font.lineHeight;
                    // Rows stop once y reaches a third of the height the scale handler reports.
                    if (y >= (int) call("lorbera$scaledHeight", g.guiHeight(), g) / 3) break;
                }
                return null;
            });
            return g;
        }

        /**
         * Looks up the first declared method of that name on the mixin and invokes it on this
         * overlay.
         */
        private Object call(String name, Object... args) {
            try {
                Method method = Arrays.stream(BossHealthOverlayMixin.class.getDeclaredMethods())
                        .filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
                method.setAccessible(true);
                return method.invoke(this, args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static List<String> texts(GuiGraphicsExtractor g) {
        return g.texts.stream().map(GuiGraphicsExtractor.Text::text).toList();
    }

    private void world() {
        mc = new Minecraft();
        // Configs are static, so every test starts from defaults before turning on the better boss
        // bar.
        Configs.CATEGORIES.forEach(c -> c.options().forEach(o -> o.resetToDefault()));
        Configs.BETTER_BOSS_BAR.setBooleanValue(true);
        mc.level = new ClientLevel(Level.OVERWORLD);
        mc.player = new LocalPlayer(mc.level, new ClientPacketListener());
        mc.level.addFreshEntity(mc.player);
    }

    private static LerpingBossEvent bar(UUID id, Component name, float progress, BossBarColor color) {
        return new LerpingBossEvent(id, name, progress, color, BossBarOverlay.PROGRESS, false, false, false);
    }

    private static LerpingBossEvent bar(String name, float progress, BossBarColor color) {
        return bar(UUID.randomUUID(), Component.literal(name), progress, color);
    }

    /**
     * The hover event links the name to a wither's UUID, which is how a bar is matched to an
     * entity.
     */
    private static Component witherName(UUID wither) {
        return Component.literal("Wither").withStyle(Style.EMPTY.withHoverEvent(
                new HoverEvent.ShowEntity(new HoverEvent.EntityTooltipInfo(EntityType.WITHER, wither, (Component) null))));
    }

    private static List<LerpingBossEvent> merge(LerpingBossEvent... bars) {
        return List.copyOf(BossBarGrouper.merge(List.of(bars)));
    }

    @Test
    void barsOfOneNameDrawAsOneCountedBar() throws Exception {
        world();
        Configs.BOSS_BAR_SHOW_HEALTH.setBooleanValue(false);
        Configs.BOSS_BAR_MERGE_DIFFERENT_HEALTH.setBooleanValue(true);
        // Two withers: one text, each name pointing at its own entity.
        var overlay = new Overlay(bar(UUID.randomUUID(), witherName(UUID.randomUUID()), 0.2F, RED),
                bar(UUID.randomUUID(), witherName(UUID.randomUUID()), 0.8F, RED));
        // One width per progress mode, in ordinal order: round(182 × 0.5) = 91, round(182 × 0.2) =
        // 36, round(182 × 0.8) = 146, so the modes give the mean, lowest and highest of the two
        // bars.
        int[] widths = {91, 36, 146};
        for (BossBarMergeProgressMode mode : BossBarMergeProgressMode.values()) {
            Configs.BOSS_BAR_MERGE_PROGRESS_MODE.setOptionListValue(mode);
            var g = overlay.draw();
            assertEquals(List.of("Wither ×2"), texts(g));
            assertEquals(widths[mode.ordinal()], g.fills.get(0).x2() - g.fills.get(0).x1());
        }
    }

    @Test
    void healthFromALocalWitherElseTheIntegratedServer() throws Exception {
        world();
        // A client-side wither at 150 health, half of 300, matching the first bar's 0.5.
        var local = EntityType.WITHER.create(mc.level);
        mc.level.addFreshEntity(local);
        local.setHealth(150F);
        var server = new IntegratedServer();
        mc.setSingleplayerServer(server);
        var level = server.createLevel(Level.OVERWORLD);
        var player = new ServerPlayer(level);
        // The server player shares the client player's UUID, so the server finds the player who
        // asks.
        player.setUUID(mc.player.getUUID());
        server.getPlayerList().placeNewPlayer(player);
        var remote = EntityType.WITHER.create(level);
        level.addFreshEntity(remote);
        remote.setHealth(75F);
        // The remote wither at 75 health; its bar is seen by the server player.
        remote.lorbera$bossEvent().addPlayer(player);

        // The second bar names the local wither too, but its ratio differs.
        var overlay = new Overlay(bar(UUID.randomUUID(), witherName(local.getUUID()), 0.5F, BLUE),
                bar(remote.lorbera$bossEvent().getId(), witherName(local.getUUID()), 0.25F, RED));
        // The first bar's ratio matches the local wither, so it shows 150/300; the second's 0.25
        // does not, so it shows a percentage while its health is asked of the server.
        assertEquals(List.of("Wither  150/300", "Wither  25%"), texts(overlay.draw()));
        overlay.draw();
        // One query for the unmatched bar, however often drawn.
        assertEquals(1, server.runAllTasks());
        // Running the client's tasks delivers the answer, and the second bar now reads 75/300.
        mc.runAllTasks();
        assertEquals(List.of("Wither  150/300", "Wither  75/300"), texts(overlay.draw()));
    }

    @Test
    void compactRowsStopAtAThirdAndScaleAboutTheCentre() throws Exception {
        world();
        Configs.BOSS_BAR_SHOW_HEALTH.setBooleanValue(false);
        Configs.BOSS_BAR_COMPACT.setBooleanValue(true);
        // A 40-character name is cut to 29 characters and an ellipsis, and the two Twin bars merge
        // into one row.
        var overlay = new Overlay(bar("X".repeat(40), 1F, RED),
                bar("Twin", 1F, RED), bar("Twin", 1F, RED));
        for (int i = 0; i < 12; i++) overlay.bars.put(UUID.randomUUID(), bar("Boss " + i, 0.5F, BLUE));

        var g = overlay.draw();
        // 14 px rows from y 4 while they end within 80 px: five.
        assertEquals(List.of("X".repeat(29) + "…", "Twin ×2", "Boss 0", "Boss 1", "Boss 2"), texts(g));
        // round(182 × 0.5) = 91, the width of a half-full bar.
        assertEquals(91F, g.fills.get(8).x2() - g.fills.get(8).x1());

        // At half scale the scaled height doubles, so more rows fit: eleven texts.
        Configs.BOSS_BAR_SCALE.setIntegerValue(50);
        g = overlay.draw();
        // Drawn at half size about 213.5, the text at x 122 lands at 213.5 + (122 − 213.5) × 0.5 =
        // 167.75.
        assertEquals(11, g.texts.size());
        // x 122 drawn at half size about x 213.5.
        assertEquals(167.75F, g.texts.get(0).x());
    }

    @Test
    void holdOnlyHidesBarsUnlessTheKeyIsHeld() throws Exception {
        world();
        // With hold-only on, no bar is drawn until the key is down.
        Configs.BOSS_BAR_HOLD_ONLY.setBooleanValue(true);
        var overlay = new Overlay(bar("Boss", 1F, RED));
        assertTrue(overlay.draw().texts.isEmpty());
        InputEventHandler.onKeyInput(258, true);
        // With key 258 down the bar is drawn with its 100% label.
        assertEquals(List.of("Boss  100%"), texts(overlay.draw()));
        mc.setWindowActive(false);
        // An unfocused window hides the bars again, even with the key still down.
        assertTrue(overlay.draw().texts.isEmpty());
    }

    @Test
    void groupingKeysAndLimits() {
        world();
        // near differs from red's progress by only 0.00001.
        LerpingBossEvent red = bar("Boss", 0.5F, RED), blue = bar("Boss", 0.5F, BLUE), near = bar("Boss", 0.50001F, RED);
        // Under the default match mode, red and blue stay separate.
        assertEquals(2, merge(red, blue).size());
        Configs.BOSS_BAR_MERGE_MATCH_MODE.setOptionListValue(BossBarMergeMatchMode.NAME);
        // NAME mode merges them, and members returns the grouped bars in input order.
        assertEquals(List.of(red, blue), BossBarGrouper.members(merge(red, blue).get(0)));
        // Slightly different health keeps bars apart until the merge-different-health option is
        // on.
        assertEquals(2, merge(red, near).size());
        Configs.BOSS_BAR_MERGE_DIFFERENT_HEALTH.setBooleanValue(true);
        assertEquals(1, merge(red, near).size());
        // A NaN progress never merges, even with that option on.
        assertEquals(2, merge(red, bar("Boss", Float.NaN, RED)).size());
        Configs.BOSS_BAR_MERGE_MAX_BARS.setIntegerValue(1);
        // A limit of one keeps only the first group.
        assertEquals(List.of(red), merge(red, bar("Other", 0.5F, RED)));
    }

    @Test
    void mergedHealthIsSummedAndFormatted() {
        world();
        Configs.BOSS_BAR_MERGE_DIFFERENT_HEALTH.setBooleanValue(true);
        LerpingBossEvent a = bar("Boss", 0.5F, RED), b = bar("Boss", 0.25F, RED);
        // Only a's health is known, so the merged value stays a percentage: the mean of 0.5 and
        // 0.25 is 0.375, shown as 38%.
        LorbeRaSupportClient.healthResult(a.getId(), 12.5F, 40F);
        LerpingBossEvent merged = merge(a, b).get(0);
        assertEquals("38%", BossBarHealth.value(merged));
        LorbeRaSupportClient.healthResult(b.getId(), 10F, 40F);
        // Both known: 12.5 + 10 = 22.5 of 40 + 40 = 80.
        assertEquals("22.5/80", BossBarHealth.value(merged));
        LorbeRaSupportClient.healthResult(b.getId(), 1e30F, 2e30F);
        // Values this large switch to scientific notation with two decimals.
        assertEquals("1.00e+30/2.00e+30", BossBarHealth.value(merged));
        // No health and a NaN progress give "?".
        assertEquals("?", BossBarHealth.value(bar("Lone", Float.NaN, RED)));
    }

    @Test
    void healthCacheAgeAndSize() {
        world();
        UUID first = UUID.randomUUID(), late = UUID.randomUUID();
        // Fills the cache to 128 entries, with first as the oldest.
        for (int i = 0; i < 128; i++) LorbeRaSupportClient.healthResult(i == 0 ? first : UUID.randomUUID(), 1F, 2F);
        mc.level.setGameTime(30);
        // Full, and nothing older than 30 ticks to make room.
        LorbeRaSupportClient.healthResult(late, 1F, 2F);
        // The full cache refuses late and keeps first while nothing is past the age limit.
        assertNull(LorbeRaSupportClient.health(late));
        assertNotNull(LorbeRaSupportClient.health(first));
        mc.level.setGameTime(31);
        // At game time 31, first is more than 30 ticks old and has expired.
        assertNull(LorbeRaSupportClient.health(first));
        LorbeRaSupportClient.healthResult(late, 1F, 2F);
        // The expired entry leaves room, so late is now stored.
        assertNotNull(LorbeRaSupportClient.health(late));
    }

    @Test
    void serverHealthOnItsThreadForSeenBarsOnly() {
        // This server runs on a different thread, so a lookup made from the test thread throws
        // IllegalStateException.
        var stranger = new ServerPlayer(new IntegratedServer(new Thread()).createLevel(Level.OVERWORLD));
        assertThrows(IllegalStateException.class, () -> BossServerHealth.find(stranger, UUID.randomUUID()));
        var level = new IntegratedServer().createLevel(Level.OVERWORLD);
        var player = new ServerPlayer(level);
        var wither = EntityType.WITHER.create(level);
        level.addFreshEntity(wither);
        UUID id = wither.lorbera$bossEvent().getId();
        // The player does not see the bar.
        assertEquals(new HealthResult(id, 0F, 0F), BossServerHealth.find(player, id));

        // In the End, the fight's bar reports the dragon it tracks, the first to join, and only to its viewers.
        var end = new IntegratedServer().createLevel(Level.END);
        // Both players are in the End, but only the viewer is added to the fight's bar.
        var viewer = new ServerPlayer(end);
        var outsider = new ServerPlayer(end);
        // Two dragons at 50 and 120 health; the fight's bar tracks the first to join, with a
        // maximum of 200.
        for (float health : new float[] {50F, 120F}) {
            var dragon = EntityType.ENDER_DRAGON.create(end);
            end.addFreshEntity(dragon);
            dragon.setHealth(health);
        }
        var bar = end.getDragonFight().lorbera$bossEvent();
        bar.addPlayer(viewer);
        assertEquals(new HealthResult(bar.getId(), 50F, 200F), BossServerHealth.find(viewer, bar.getId()));
        // The outsider does not see the bar, so the answer is zero health of zero.
        assertEquals(new HealthResult(bar.getId(), 0F, 0F), BossServerHealth.find(outsider, bar.getId()));
    }
}
