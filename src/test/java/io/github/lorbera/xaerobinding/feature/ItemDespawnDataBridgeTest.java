/*
 * Tests the despawn age data path: ages arriving through MiniHUD's entity data cache, the age
 * model that turns a sampled age into remaining ticks and merges readings, the readers for age and
 * UUID in both tag forms, and the Servux packet decoder's rejections. setUp starts the host once
 * with MiniHUD declared, and all tests share its static client.
 */
package io.github.lorbera.xaerobinding.feature;

import static io.github.lorbera.xaerobinding.feature.DespawnHost.*;
import static io.github.lorbera.xaerobinding.feature.ItemDespawnAgeModel.*;
import static io.github.lorbera.xaerobinding.feature.ItemDespawnAgeModel.Quality.*;
import static io.github.lorbera.xaerobinding.feature.ItemDespawnDataBridge.*;
import static org.junit.jupiter.api.Assertions.*;

import fi.dy.masa.minihud.data.EntityDataManager;

import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.config.ItemDespawnDataSource;
import io.github.lorbera.xaerobinding.config.ItemDespawnTimeFormat;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.item.ItemEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemDespawnDataBridgeTest {
    @BeforeAll
    static void setUp(@TempDir Path dir) {
        // Before the bridge loads, as it looks MiniHUD up once.
        start(dir, "minihud");
    }

    @Test
    void miniHudCacheAndTrackerServeTheAges() {
        // minutes: the cache's millisecond clock cannot change the text
        Configs.ITEM_DESPAWN_FORMAT.setOptionListValue(ItemDespawnTimeFormat.MINUTES);
        EntityDataManager miniHud = EntityDataManager.getInstance();
        miniHud.setState(true, true);
        join(ItemDespawnDataSource.AUTO, null);
        ItemEntity item = drop(mc.level, 1);
        tick(1);
        // One tick after the drop, the item's id is waiting in MiniHUD's request tracker.
        assertEquals(List.of(item.getId()), miniHud.getRequestTracker().takePendingEntities());
        miniHud.handleEntityData(item.getId(), data(item.getUUID(), 1000));
        tick(1);
        // 6000 less the age of 1000 leaves about 5000 ticks, 250 seconds, shown as 04:10.
        assertEquals("04:10", label(item));
    }

    @Test
    void ageModelReadsCombinesAndFormats() {
        ItemDespawnAgeModel model = new ItemDespawnAgeModel(100);
        // With no sample the model estimates: 6000 less the 300 ticks from 100 to 400 gives 5700.
        assertEquals(new Reading(5700, ESTIMATED), model.read(400, 100, false, false));
        model.accept(1000, 500);
        // Age 1000 sampled at tick 500 and read 40 ticks later gives 6000 − 1040 = 4960.
        assertEquals(new Reading(4960, SAMPLED), model.read(540, 100, false, false));
        // With the third flag set the sample is ignored and the estimate 6000 − 440 = 5560 is
        // returned.
        assertEquals(new Reading(5560, ESTIMATED), model.read(540, 100, true, false));
        // 200 ticks after the sample the same sum, 4800, is only marked estimated, and with the
        // fourth flag set it becomes unknown.
        assertEquals(new Reading(4800, ESTIMATED), model.read(700, 100, false, false));
        assertEquals(new Reading(0, UNKNOWN), model.read(700, 100, false, true));
        // A never-despawn sample reads as infinite 100 ticks on, but as unknown 200 ticks on.
        model.accept(NEVER_DESPAWN, 500);
        assertEquals(new Reading(0, INFINITE), model.read(600, 100, false, false));
        assertEquals(new Reading(0, UNKNOWN), model.read(700, 100, false, false));

        Reading late = new Reading(300, SAMPLED), infinite = new Reading(0, INFINITE), unknown = new Reading(0, UNKNOWN);
        // Combining takes the smallest remaining time with its quality and skips infinite
        // readings.
        assertEquals(new Reading(200, SAMPLED), combine(List.of(late, new Reading(200, SAMPLED), infinite), false));
        assertEquals(new Reading(100, ESTIMATED), combine(List.of(late, new Reading(100, ESTIMATED)), false));
        // An unknown reading downgrades the result to estimated, or makes it unknown when the flag
        // is set.
        assertEquals(new Reading(300, ESTIMATED), combine(List.of(late, unknown), false));
        assertEquals(unknown, combine(List.of(late, unknown), true));
        // Only infinite inputs give infinite; infinite with unknown, or no readings at all, gives
        // unknown.
        assertEquals(infinite, combine(List.of(infinite, infinite), false));
        assertEquals(unknown, combine(List.of(infinite, unknown), false));
        assertEquals(unknown, combine(List.of(), false));

        // 2481 ticks is 124.05 seconds, rounded up and shown as 02:05.
        assertEquals("02:05", format(new Reading(2481, SAMPLED), "minutes"));
        assertEquals("∞", format(infinite, "ticks"));
    }

    @Test
    void ageAndUuidFromBothDataForms() {
        UUID uuid = UUID.randomUUID();
        // The data form accepts a whole-number double age, while a fraction, an int of 40000 or a
        // string gives null.
        var data = data(uuid, 0).putDouble("Age", 6000.0D);
        assertEquals(6000, readAge(data));
        assertTrue(matchesUuid(data, uuid));
        assertFalse(matchesUuid(data, UUID.randomUUID()));
        assertNull(readAge(data.putDouble("Age", 12.5D)));
        assertNull(readAge(data.putInt("Age", 40000)));
        assertNull(readAge(data.putString("Age", "1")));

        CompoundTag tag = new CompoundTag();
        tag.putIntArray("UUID", UUIDUtil.uuidToIntArray(uuid));
        // The tag form reads Short.MIN_VALUE as never despawn but rejects a double or long age,
        // unlike the data form.
        tag.putShort("Age", Short.MIN_VALUE);
        assertEquals(NEVER_DESPAWN, readAge(tag));
        assertTrue(matchesUuid(tag, uuid));
        assertFalse(matchesUuid(tag, UUID.randomUUID()));
        tag.putDouble("Age", 6000.0D);
        assertNull(readAge(tag));
        tag.putLong("Age", 40000L);
        assertNull(readAge(tag));
    }

    @Test
    void servuxDecoderRejections() throws Exception {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Age", 7);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        plain.write(new byte[] {6, 1});
        NbtIo.write(tag, new DataOutputStream(plain));
        // Packet type 6 with its header and an NBT tag holding Age 7 decodes to that age.
        assertEquals(7, readAge(decode(plain.toByteArray()).data()));

        // One extra zero byte after the tag is reported as trailing data.
        plain.write(0);
        assertProblem("trailing data", plain.toByteArray());
        // In turn: a bad type VarInt, an unknown type, a bad entity data length, and a payload
        // over the size limit.
        assertProblem("invalid packet type VarInt", new byte[] {-1, -1, -1, -1, 0x7F});
        assertProblem("unsupported packet type 3", new byte[] {3});
        assertProblem("invalid entity data length", new byte[] {6, 1, 0, 0, 0, 5, 1, 2});
        // Just over 2 MiB, headed by type 6.
        byte[] huge = new byte[3 + 2 * 1024 * 1024];
        huge[0] = 6;
        huge[2] = 10;
        assertProblem("exceeds size limit", huge);
    }

    private static ItemDespawnServuxClient.Payload decode(byte[] bytes) {
        return ItemDespawnServuxClient.Payload.CODEC.decode(new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes)));
    }

    private static void assertProblem(String problem, byte[] packet) {
        // decode reports failures through problem() instead of throwing.
        String found = decode(packet).problem();
        // The found text doubles as the failure message.
        assertTrue(found != null && found.contains(problem), found);
    }
}
