/*
 * Tests the range feeding service through AnimalHost: each test enables range feeding, places
 * animals at block offsets from the player, starts feeding by hotkey press, held key or a direct
 * single-feed request, ticks the host, and compares the ordered list of entities the game mode
 * recorded as interacted with. The order of that list shows both which animals were chosen and
 * that the nearest is fed first, and the tick on which each entry appears shows the pacing of one
 * feed every four ticks. The tests also cover the skip-babies, range and list-mode options, and
 * show that attacking, rejoining or changing level stops a pass.
 */
package io.github.lorbera.xaerobinding.feature;

import static io.github.lorbera.xaerobinding.feature.AnimalHost.G;
import static io.github.lorbera.xaerobinding.feature.AnimalHost.H;
import static io.github.lorbera.xaerobinding.feature.AnimalHost.key;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.config.RangeFeedingListMode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RangeFeedingServiceTest {
    /**
     * A fresh directory per test, handed to AnimalHost as its game directory.
     */
    @TempDir
    Path dir;

    /** One single feed, ticked long enough to feed all it queued. */
    private static List<Entity> feed(AnimalHost host) {
        // Clearing first means the returned list holds only this request's interactions, so one
        // test can compare several feeds in turn.
        host.gameMode.interactions.clear();
        RangeFeedingService.getInstance().requestSingleFeed();
        // At one feed every four ticks (ticks 1, 5, 9 in the hotkey test), 40 ticks covers up to
        // ten queued animals, more than any test places.
        host.tick(40);
        // A copy, so the next call's clear does not empty a list a test still holds.
        return List.copyOf(host.gameMode.interactions);
    }

    private static AnimalHost start(Path dir) {
        AnimalHost host = new AnimalHost(dir);
        // The one tick after enabling lets the host run once with the option on before any test
        // places animals or presses keys.
        Configs.RANGE_FEEDING.setBooleanValue(true);
        host.tick(1);
        return host;
    }

    @Test
    void hotkeyFeedsEachEligibleAnimalInRangeOnceNearestFirstOnePerInterval() {
        AnimalHost host = start(dir);
        Configs.RANGE_FEEDING_HOTKEY.setValueFromString("G");
        // Distances from the player: near 1.5, mid 2, far 2.5; the cow at 5 blocks is past the
        // player's reach and is never fed.
        Animal far = host.add(EntityType.COW, 2.5, 0), near = host.add(EntityType.SHEEP, 0, -1.5);
        Animal mid = host.add(EntityType.COW, -2, 0);
        host.add(EntityType.COW, 0, 5);
        // A press followed at once by a release: the queued pass goes on over later ticks without
        // the key held.
        key(G, true);
        key(G, false);
        List<Integer> fedAt = new ArrayList<>();
        // The loop counts ticks from 1, so fedAt records on which tick each new interaction
        // appeared.
        for (int tick = 1; tick <= 30; tick++) {
            int before = host.gameMode.interactions.size();
            host.tick(1);
            if (host.gameMode.interactions.size() > before) fedAt.add(tick);
        }
        assertEquals(List.of(near, mid, far), host.gameMode.interactions);
        // Four ticks apart: the first feed comes on the first tick, then one per interval.
        assertEquals(List.of(1, 5, 9), fedAt);
    }

    @Test
    void holdKeepsFeedingAnimalsThatBecomeEligibleAgainAndStopsOnReleaseOrRebind() {
        AnimalHost host = start(dir);
        Configs.RANGE_FEEDING_HOLD.setValueFromString("G");
        // a at 1.5 blocks is fed first, b at 2 blocks only once a is in love and no longer
        // eligible.
        Animal a = host.add(EntityType.COW, 1.5, 0), b = host.add(EntityType.COW, -2, 0);
        key(G, true);
        host.tick(1);
        a.setInLoveTime(600); // as the server does once fed
        host.tick(4);
        b.setInLoveTime(600);
        host.tick(12);
        assertEquals(List.of(a, b), host.gameMode.interactions);
        // Clearing the love timer makes a eligible again; the key is still held, so a is fed a
        // second time within the next four ticks.
        a.setInLoveTime(0);
        host.tick(4);
        assertEquals(List.of(a, b, a), host.gameMode.interactions);
        key(G, false);
        host.tick(12);
        // Released: nothing more is fed in twelve ticks even though a is still eligible.
        assertEquals(3, host.gameMode.interactions.size());

        key(G, true);
        host.tick(1);
        // Pressing again feeds a at once on the first tick, since b is still in love.
        assertEquals(4, host.gameMode.interactions.size());
        // Rebound to another held key: the keys are still down, but they are not the ones pressed.
        key(H, true);
        Configs.RANGE_FEEDING_HOLD.setValueFromString("H");
        host.tick(12);
        // Still four: the old key G being down no longer counts once H is bound, and H was already
        // down before it was bound.
        assertEquals(4, host.gameMode.interactions.size());
    }

    @Test
    void feedsOnlyAdultsThatCanFallInLoveOrBabiesWhenAllowedWithinBothRanges() {
        AnimalHost host = start(dir);
        Animal adult = host.add(EntityType.COW, 1.5, 0), baby = host.add(EntityType.COW, 0, 1);
        // A negative age makes the cow a baby.
        baby.setAge(-24000);
        // Already in love, so it is never fed.
        host.add(EntityType.COW, -1.5, 0).setInLoveTime(600);
        host.add(EntityType.PIG, 0, -1.5); // does not eat wheat
        // At 2.5 blocks: inside the default range, outside a range of 2.
        Animal edge = host.add(EntityType.SHEEP, 0, -2.5);
        host.add(EntityType.SHEEP, -2.8, -2.8); // within 6 blocks, beyond the player's reach
        // The baby is skipped by default; of the rest only the adult cow and the sheep at 2.5
        // qualify.
        assertEquals(List.of(adult, edge), feed(host));
        Configs.RANGE_FEEDING_SKIP_BABIES.setBooleanValue(false);
        // With babies allowed, the baby at 1 block is the nearest and comes first.
        assertEquals(List.of(baby, adult, edge), feed(host));
        Configs.RANGE_FEEDING_RANGE.setIntegerValue(2);
        // A range of 2 drops the sheep at 2.5 and keeps the baby at 1 and the adult at 1.5.
        assertEquals(List.of(baby, adult), feed(host));
        Configs.RANGE_FEEDING_RANGE.setIntegerValue(6);
        // Back at 6, the edge sheep returns, but the sheep at about 3.96 blocks stays out because
        // the player's reach is the other bound.
        assertEquals(List.of(baby, adult, edge), feed(host));
    }

    @Test
    void listModesPickTheListedTypesAndSkipInvalidIds() {
        AnimalHost host = start(dir);
        Animal cow = host.add(EntityType.COW, 1.5, 0), sheep = host.add(EntityType.SHEEP, -2, 0);
        // Spaces and a capital letter: the blacklist test below shows " Cow " still matches cows.
        Configs.RANGE_FEEDING_BLACKLIST.setStrings(List.of(" Cow "));
        // Only "minecraft:sheep" names an animal here; the malformed entry and the zombie id match
        // nothing present.
        Configs.RANGE_FEEDING_WHITELIST.setStrings(List.of("not an id", "minecraft:sheep", "minecraft:zombie"));
        // The default list mode ignores both lists, so both animals are fed, nearest first.
        assertEquals(List.of(cow, sheep), feed(host));
        Configs.RANGE_FEEDING_LIST_MODE.setOptionListValue(RangeFeedingListMode.BLACKLIST);
        assertEquals(List.of(sheep), feed(host));
        Configs.RANGE_FEEDING_LIST_MODE.setOptionListValue(RangeFeedingListMode.WHITELIST);
        assertEquals(List.of(sheep), feed(host));
        // No entry names a present animal type, so whitelist mode feeds nothing.
        Configs.RANGE_FEEDING_WHITELIST.setStrings(List.of("Bad Id", "", "zombie"));
        assertEquals(List.of(), feed(host));
    }

    @Test
    void waitsWhileAttackingAndAChangeOfPlayerOrLevelCancelsEverything() {
        AnimalHost host = start(dir);
        Configs.RANGE_FEEDING_HOLD.setValueFromString("G");
        host.add(EntityType.COW, 1.5, 0);
        host.add(EntityType.COW, -2, 0);
        host.add(EntityType.COW, 0, 2.5);
        // With the attack key down the requested feed waits: ten ticks produce no interaction.
        host.mc.options.keyAttack.setDown(true);
        RangeFeedingService.getInstance().requestSingleFeed();
        host.tick(10);
        assertEquals(0, host.gameMode.interactions.size());
        host.mc.options.keyAttack.setDown(false);
        host.tick(1);
        // Rejoining, even the same level, cancels the rest of the pass: after one feed, the other
        // two cows are never fed.
        host.join(host.level);
        host.tick(20);
        assertEquals(1, host.gameMode.interactions.size());

        // Hold feeding starts fresh after the cancel and feeds on the first tick.
        key(G, true);
        host.tick(1);
        assertEquals(2, host.gameMode.interactions.size());
        // A new level cancels held feeding too: the cow added there is not fed while G stays down.
        host.join(new ClientLevel(Level.OVERWORLD));
        host.add(EntityType.COW, 1.5, 0);
        host.tick(20);
        assertEquals(2, host.gameMode.interactions.size());
    }
}
