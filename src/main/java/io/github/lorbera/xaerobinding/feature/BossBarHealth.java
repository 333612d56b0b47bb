/*
 * Builds the health text shown beside a boss bar. beginFrame() collects the withers in the client
 * level, keyed by UUID. For each bar, health() first tries a valid value reported by
 * LorbeRaSupportClient. Next it tries a single wither named through a show-entity hover in the
 * bar's name, and accepts it only if its health ratio exactly equals the bar's target percent.
 * Otherwise it asks the server and returns null. value() adds up health over every member of a
 * merged bar, and falls back to a percentage when any member is unknown.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.mixin.LerpingBossEventAccessor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.wither.WitherBoss;

public final class BossBarHealth {
    public record Health(float current, float maximum) {
        /**
         * Valid means both numbers are finite, current is not negative and maximum is positive, so
         * the ratio can be taken safely.
         */
        public boolean valid() {
            return Float.isFinite(current)
                    && Float.isFinite(maximum)
                    && current >= 0.0F
                    && maximum > 0.0F;
        }
    }

    private static final Map<UUID, LivingEntity> ENTITIES = new HashMap<>();

    private BossBarHealth() {
    }

    public static void clear() {
        ENTITIES.clear();
    }

    public static void beginFrame() {
        // The map is emptied every frame, and stays empty when the feature is off or no level is
        // loaded.
        ENTITIES.clear();
        Minecraft client = Minecraft.getInstance();
        if (!Configs.BETTER_BOSS_BAR.getBooleanValue()
                || !Configs.BOSS_BAR_SHOW_HEALTH.getBooleanValue()
                || client.level == null) {
            return;
        }
        for (Entity entity : client.level.entitiesForRendering()) {
            if (entity instanceof WitherBoss living) {
                ENTITIES.put(entity.getUUID(), living);
            }
        }
    }

    private static Health health(LerpingBossEvent bar) {
        Health remote = LorbeRaSupportClient.health(bar.getId());
        if (remote != null && remote.valid()) {
            return remote;
        }
        // A set makes repeated hovers of the same entity count once. Two different ids are treated
        // as ambiguous and skipped.
        Set<UUID> ids = new HashSet<>();
        bar.getName().visit((style, text) -> {
            HoverEvent hoverEvent = style.getHoverEvent();
            if (hoverEvent instanceof HoverEvent.ShowEntity hover) {
                ids.add(hover.entity().uuid);
            }
            return Optional.empty();
        }, Style.EMPTY);
        if (ids.size() == 1) {
            LivingEntity entity = ENTITIES.get(ids.iterator().next());
            if (entity != null && entity.isAlive()) {
                Health value = new Health(entity.getHealth(), entity.getMaxHealth());
                // Only trust the local entity if it matches the bar's target percentage
                if (value.valid()
                        && Float.compare(value.current / value.maximum,
                        ((LerpingBossEventAccessor) bar).lorbera$getTargetPercent()) == 0) {
                    return value;
                }
            }
        }
        // With no usable source, a server query is sent and null makes value() fall back to a
        // percentage.
        LorbeRaSupportClient.queryHealth(bar.getId());
        return null;
    }

    public static Component label(LerpingBossEvent bar) {
        Component name = bar.getName();
        String value = value(bar);
        // An empty value leaves the name unchanged. Otherwise two spaces and the value are
        // appended to a copy of the name.
        return value.isEmpty()
                ? name
                : Component.empty().append(name.copy()).append(Component.literal("  " + value));
    }

    public static String value(LerpingBossEvent bar) {
        if (!Configs.BETTER_BOSS_BAR.getBooleanValue()
                || !Configs.BOSS_BAR_SHOW_HEALTH.getBooleanValue()) {
            return "";
        }
        double current = 0.0D;
        double maximum = 0.0D;
        boolean complete = true;
        // A single unknown member marks the total as incomplete. Sums are kept in double to limit
        // overflow and rounding.
        for (LerpingBossEvent member : BossBarGrouper.members(bar)) {
            Health value = health(member);
            if (value == null) {
                complete = false;
            } else {
                current += value.current;
                maximum += value.maximum;
            }
        }
        float progress = bar.getProgress();
        // A progress of 0.456 shows as "46%" and 1.2 is clamped to "100%". NaN or infinity shows
        // as "?".
        return complete
                ? number(current) + "/" + number(maximum)
                : Float.isFinite(progress)
                ? Math.round(Math.max(0.0F, Math.min(1.0F, progress)) * 100.0F) + "%"
                : "?";
    }

    private static String number(double value) {
        // Values beyond the long range are shown in scientific notation
        return value > Long.MAX_VALUE
                ? String.format(Locale.ROOT, "%.3g", value)
                : value == Math.rint(value)
                ? Long.toString((long) value)
                : String.format(Locale.ROOT, "%.1f", value);
    }
}
