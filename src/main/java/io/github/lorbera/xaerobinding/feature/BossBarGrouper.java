/*
 * Merges boss bars that look the same into a single rendered bar, and remembers which original
 * bars each rendered bar stands for. Each merge call rebuilds the shared static MEMBERS map and
 * starts a BossBarHealth frame. Bars are grouped by their visible name, by color and overlay
 * unless matching is by name only, and by target health unless different health is allowed.
 * members() reads the map, so BossBarHealth can add up health across every bar hidden behind a
 * merged one. clear() resets both this map and BossBarHealth.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.config.BossBarMergeMatchMode;
import io.github.lorbera.xaerobinding.config.BossBarMergeProgressMode;
import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.mixin.LerpingBossEventAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.BossEvent;

public final class BossBarGrouper {
    private BossBarGrouper() {
    }

    /**
     * A code point paired with its style, so two names match only when both the text and the
     * visible styling agree character by character.
     */
    private record TextCharacter(int codepoint, Style style) {
    }

    // Bars with invalid progress carry their own id and are never merged
    private record GroupKey(
            List<TextCharacter> name, BossEvent.BossBarColor color,
            BossEvent.BossBarOverlay overlay, int healthBits, UUID unmergeableId) {
    }

    /**
     * Maps a rendered bar's id to the original bars it represents.
     */
    private static final Map<UUID, List<LerpingBossEvent>> MEMBERS = new HashMap<>();

    public static void clear() {
        MEMBERS.clear();
        BossBarHealth.clear();
    }

    public static List<LerpingBossEvent> members(LerpingBossEvent bar) {
        // A bar that merge never saw stands only for itself.
        return MEMBERS.getOrDefault(bar.getId(), List.of(bar));
    }

    /**
     * Strips hover, click and insertion data from each styled segment, so names that differ only
     * in those parts still group together. Returning empty lets the visit carry on through every
     * segment, and the copy gives an immutable list to use as part of a key.
     */
    private static List<TextCharacter> visibleName(Component name) {
        ArrayList<TextCharacter> characters = new ArrayList<>();
        name.visit((style, text) -> {
            Style visible = style.withHoverEvent(null)
                    .withClickEvent(null)
                    .withInsertion(null);
            text.codePoints().forEach(codepoint -> characters.add(new TextCharacter(codepoint, visible)));
            return Optional.empty();
        }, Style.EMPTY);
        return List.copyOf(characters);
    }

    public static Collection<LerpingBossEvent> merge(Collection<LerpingBossEvent> original) {
        // The self-mappings are written before any early return, so members() still answers for
        // each bar when merging is off.
        MEMBERS.clear();
        for (LerpingBossEvent bar : original) {
            MEMBERS.put(bar.getId(), List.of(bar));
        }
        BossBarHealth.beginFrame();
        if (!Configs.BETTER_BOSS_BAR.getBooleanValue()
                || !Configs.BOSS_BAR_MERGE.getBooleanValue()
                || original.size() < 2) {
            return original;
        }

        boolean allowDifferent = Configs.BOSS_BAR_MERGE_DIFFERENT_HEALTH.getBooleanValue();
        boolean nameOnly = Configs.BOSS_BAR_MERGE_MATCH_MODE.getOptionListValue()
                == BossBarMergeMatchMode.NAME;
        BossBarMergeProgressMode progressMode =
                (BossBarMergeProgressMode) Configs.BOSS_BAR_MERGE_PROGRESS_MODE.getOptionListValue();
        boolean showCount = Configs.BOSS_BAR_MERGE_SHOW_COUNT.getBooleanValue();
        int maxBars = Configs.BOSS_BAR_MERGE_MAX_BARS.getIntegerValue();

        // Insertion order keeps each group where its first bar appeared in the original order.
        Map<GroupKey, Group> groups = new LinkedHashMap<>();
        for (LerpingBossEvent bar : original) {
            float target = ((LerpingBossEventAccessor) bar).lorbera$getTargetPercent();
            float progress = bar.getProgress();
            boolean valid = isValidProgress(target) && isValidProgress(progress);
            // A zero target and any target when allowDifferent is set both map to 0. Otherwise
            // targets of 0.5 and 0.75 give different bits and stay apart. Because -0.0F == 0.0F, a
            // negative zero also maps to 0.
            int healthBits = allowDifferent || target == 0.0F ? 0 : Float.floatToIntBits(target);
            GroupKey key = new GroupKey(visibleName(bar.getName()), nameOnly ? null : bar.getColor(),
                    nameOnly ? null : bar.getOverlay(), healthBits,
                    valid ? null : bar.getId());
            groups.computeIfAbsent(key, ignored -> new Group(bar)).add(bar, progress);
        }
        Collection<LerpingBossEvent> result = new ArrayList<>(groups.size());
        for (Group group : groups.values()) {
            // A maxBars of zero or less means no limit. Groups past the limit are dropped, but
            // their bars keep their self-mappings.
            if (maxBars > 0 && result.size() >= maxBars) {
                break;
            }
            LerpingBossEvent rendered = group.renderEvent(progressMode, showCount);
            // The rendered bar uses the first member's id, so this replaces that member's
            // self-mapping with the whole group.
            MEMBERS.put(rendered.getId(), List.copyOf(group.members));
            result.add(rendered);
        }
        return result;
    }

    private static boolean isValidProgress(float progress) {
        return Float.isFinite(progress) && progress >= 0.0F && progress <= 1.0F;
    }

    /**
     * Collects running progress statistics for the bars that share one key.
     */
    private static final class Group {
        private final LerpingBossEvent first;
        private int count;
        private final List<LerpingBossEvent> members = new ArrayList<>();
        private double sum;
        private float min = Float.POSITIVE_INFINITY;
        private float max = Float.NEGATIVE_INFINITY;

        private Group(LerpingBossEvent first) {
            this.first = first;
        }

        private void add(LerpingBossEvent bar, float progress) {
            members.add(bar);
            count++;
            sum += progress;
            min = Math.min(min, progress);
            max = Math.max(max, progress);
        }

        private LerpingBossEvent renderEvent(BossBarMergeProgressMode mode, boolean showCount) {
            // A lone bar is returned as is, with no copy and no count suffix.
            if (count == 1) {
                return first;
            }
            float progress = switch (mode) {
                // For progresses 0.2, 0.4 and 0.9, AVERAGE gives 0.5, MIN gives 0.2 and MAX gives
                // 0.9.
                case AVERAGE -> (float) (sum / count);
                case MIN -> min;
                case MAX -> max;
            };
            Component name = first.getName();
            if (showCount) {
                // For three members this appends " ×3" to a copy of the first bar's name.
                name = Component.empty().append(name.copy()).append(Component.literal(" ×" + count));
            }
            // The new event reuses the first bar's id and flags, so health lookups keyed by id
            // still reach this group.
            return new LerpingBossEvent(
                    first.getId(), name, progress, first.getColor(), first.getOverlay(),
                    first.shouldDarkenScreen(), first.shouldPlayBossMusic(), first.shouldCreateWorldFog());
        }
    }
}
