/*
 * Estimates how many ticks remain before a dropped item despawns, from a sampled age or from the
 * time since it was first seen. accept stores the latest age sample with its tick. read turns that
 * into a Reading whose quality says whether it came from a fresh sample, an extrapolation, an
 * infinite-life marker or nothing usable. combine reduces several readings to the soonest-expiring
 * one, and format renders a reading as text.
 */
package io.github.lorbera.xaerobinding.feature;

import java.util.Collection;
import java.util.Locale;

public final class ItemDespawnAgeModel {
    /**
     * Remaining time is this lifespan minus the item's age minus the ticks since sampling.
     */
    public static final int VANILLA_LIFESPAN = 6000;
    public static final int NEVER_DESPAWN = Short.MIN_VALUE;

    public enum Quality { SAMPLED, ESTIMATED, UNKNOWN, INFINITE }

    public record Reading(long remaining, Quality quality) {
    }

    private final long firstSeen;
    /**
     * Null until the first sample arrives, and read falls back to firstSeen until then.
     */
    private Integer age;
    private long sampledAt;

    public ItemDespawnAgeModel(long firstSeen) {
        this.firstSeen = firstSeen;
    }

    public void accept(int age, long sampledAt) {
        this.age = age;
        this.sampledAt = sampledAt;
    }

    public Reading read(long tick, long freshness, boolean estimateOnly, boolean requireSample) {
        // Without a usable sample, the item is assumed to be age 0 at firstSeen. Seen at tick 1000
        // and asked at tick 2000, this gives 6000 - 1000 = 5000 ticks, ESTIMATED.
        if (estimateOnly || this.age == null) {
            return requireSample ? new Reading(0, Quality.UNKNOWN)
                : new Reading(Math.max(0, VANILLA_LIFESPAN - Math.max(0, tick - this.firstSeen)), Quality.ESTIMATED);
        }

        long elapsed = Math.max(0, tick - this.sampledAt);
        // A sample no older than freshness counts as exact: age 4000 sampled 10 ticks ago gives
        // 6000 - 4000 - 10 = 1990, SAMPLED. A stale sample is extrapolated the same way but marked
        // ESTIMATED, and a stale never-despawn marker becomes UNKNOWN.
        if (elapsed <= freshness) {
            return this.age == NEVER_DESPAWN ? new Reading(0, Quality.INFINITE)
                : new Reading(Math.max(0, VANILLA_LIFESPAN - this.age - elapsed), Quality.SAMPLED);
        }
        return requireSample || this.age == NEVER_DESPAWN ? new Reading(0, Quality.UNKNOWN)
            : new Reading(Math.max(0, VANILLA_LIFESPAN - this.age - elapsed), Quality.ESTIMATED);
    }

    public static Reading combine(Collection<Reading> members, boolean requireSample) {
        if (members.isEmpty()) {
            return new Reading(0, Quality.UNKNOWN);
        }

        // UNKNOWN members only make the result uncertain and INFINITE members are skipped, so the
        // result is the smallest finite remaining time.
        long minimum = Long.MAX_VALUE;
        boolean uncertain = false;
        for (Reading member : members) {
            if (member.quality == Quality.UNKNOWN) {
                uncertain = true;
            } else if (member.quality != Quality.INFINITE) {
                minimum = Math.min(minimum, member.remaining);
                uncertain |= member.quality == Quality.ESTIMATED;
            }
        }

        // No finite member was found, so every member was INFINITE or UNKNOWN.
        if (minimum == Long.MAX_VALUE) {
            return new Reading(0, uncertain ? Quality.UNKNOWN : Quality.INFINITE);
        }
        if (uncertain && requireSample) {
            return new Reading(0, Quality.UNKNOWN);
        }
        return new Reading(minimum, uncertain ? Quality.ESTIMATED : Quality.SAMPLED);
    }

    public static String format(Reading reading, String format) {
        if (reading.quality == Quality.UNKNOWN) return "--:--";
        if (reading.quality == Quality.INFINITE) return "∞";

        // ticks rounded up to whole seconds
        long seconds = (reading.remaining + 19L) / 20L;
        // "ticks" keeps the raw count; the other formats use seconds rounded up, for example 1990
        // ticks gives 100 s, shown as 01:40.
        String base = switch (format) {
            case "ticks" -> reading.remaining + "t";
            case "seconds" -> seconds + "s";
            default -> String.format(Locale.ROOT, "%02d:%02d", seconds / 60L, seconds % 60L);
        };
        return reading.quality == Quality.ESTIMATED ? "≈" + base : base;
    }
}
