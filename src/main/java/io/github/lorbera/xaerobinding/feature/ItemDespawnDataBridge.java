/*
 * Routes requests for an item entity's server-side Age to one of three sources and feeds replies
 * into ItemDespawnTimerService. In singleplayer with the AUTO source, request reads the age on the
 * integrated server thread and hands it back on the client thread. Otherwise it uses MiniHUD's
 * entity data syncer when MiniHUD is loaded. The Servux client is used only when MiniHUD is absent
 * and both Fabric networking and lifecycle APIs are present. initialize must run first so
 * networkAvailable is set, and replies are accepted only when the data's UUID matches the live
 * client entity and the Age fits in a short.
 */
package io.github.lorbera.xaerobinding.feature;

import fi.dy.masa.malilib.interfaces.IDataSyncer;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data_syncer.EntityDataPairEntry;
import fi.dy.masa.malilib.util.data_syncer.EntityDataRequestTracker;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.config.ItemDespawnDataSource;

import java.lang.reflect.Method;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public final class ItemDespawnDataBridge {
    /**
     * Fixed at class load; when true, request takes the MiniHUD path and the Servux client is
     * never initialized.
     */
    private static final boolean HAS_MINIHUD = FabricLoader.getInstance().isModLoaded("minihud");
    /**
     * Set on the first miniHudReady call so the reflective lookup and its warning happen once;
     * miniHud stays null after any failure, which disables this adapter for the session.
     */
    private static boolean checkedMiniHud;
    private static IDataSyncer miniHud;
    private static Method hasServux;
    private static boolean networkAvailable;

    private ItemDespawnDataBridge() {}

    public static void initialize() {
        FabricLoader loader = FabricLoader.getInstance();
        networkAvailable = !HAS_MINIHUD
                && loader.isModLoaded("fabric-networking-api-v1")
                && loader.isModLoaded("fabric-lifecycle-events-v1");
        if (networkAvailable) ItemDespawnServuxClient.initialize();
    }

    /**
     * Lazily resolves MiniHUD's EntityDataManager singleton by reflection, then reports whether it
     * is enabled and connected to a Servux server; later calls never retry a failed lookup.
     */
    private static boolean miniHudReady() {
        if (!HAS_MINIHUD) return false;
        if (!checkedMiniHud) {
            checkedMiniHud = true;
            try {
                Class<?> type = Class.forName("fi.dy.masa.minihud.data.EntityDataManager");
                miniHud = (IDataSyncer) type.getMethod("getInstance").invoke(null);
                hasServux = type.getMethod("hasServuxServer");
            } catch (ReflectiveOperationException | LinkageError e) {
                miniHud = null;
                XaeroWorldBinding.LOGGER.warn("Item despawn timer: MiniHUD data interface is unavailable; using fallback", e);
            }
        }
        if (miniHud == null || !miniHud.isEnabled()) return false;
        try {
            // Boolean.TRUE.equals treats a null or non-Boolean result as not connected.
            return Boolean.TRUE.equals(hasServux.invoke(miniHud));
        } catch (ReflectiveOperationException e) {
            XaeroWorldBinding.LOGGER.warn("Item despawn timer: failed to read MiniHUD Servux state; disabling this adapter", e);
            miniHud = null;
            return false;
        }
    }

    public static void tick(Minecraft client, long tick) {
        if (networkAvailable) ItemDespawnServuxClient.tick(client, tick);
    }

    public static void clear() {}

    public record CachedAge(int age, long elapsedTicks, Object token) {}

    /**
     * Returns null unless MiniHUD's cache holds an entry for this exact entity instance, with a
     * matching UUID and a readable Age.
     */
    public static CachedAge pollMiniHud(ItemEntity item) {
        if (!miniHudReady()) return null;
        EntityDataPairEntry pair = miniHud
                .getCache().getEntityPairFromCache(item.getId());
        if (pair == null || pair.ent() != item || !matchesUuid(pair.data(), item.getUUID())) return null;
        Integer age = readAge(pair.data());
        if (age == null) return null;
        // Wall-clock age of the cache entry converted at 50 ms per tick, so 1234 ms gives 24
        // ticks; a negative span, as after the system clock steps back, is rejected.
        long elapsed = System.currentTimeMillis() - pair.time();
        if (elapsed < 0L) return null;
        return new CachedAge(age, elapsed / 50L, pair.data());
    }

    /**
     * Returns true when a request was issued or queued and false when no source can take it;
     * generation is used only on the singleplayer path, while other paths are stamped when the
     * reply reaches receive.
     */
    public static boolean request(Minecraft client, ItemEntity item, ItemDespawnDataSource source, long generation) {
        IntegratedServer server = client.getSingleplayerServer();
        if (source == ItemDespawnDataSource.AUTO && server != null && client.level != null) {
            // Captured before hopping to the server thread, so the server task looks up this
            // dimension and entity even if the client level changes meanwhile.
            ResourceKey<Level> dimension = client.level.dimension();
            UUID uuid = item.getUUID();
            int id = item.getId();
            server.execute(() -> {
                ServerLevel level = server.getLevel(dimension);
                // If the dimension or entity is gone on the server, nothing is posted back and no
                // reply arrives.
                Entity entity = level == null ? null : level.getEntity(uuid);
                if (entity instanceof ItemEntity serverItem) {
                    int age = serverItem.getAge();
                    client.execute(() -> ItemDespawnTimerService.getInstance()
                            .accept(generation, id, uuid, age));
                }
            });
            return true;
        }
        if (HAS_MINIHUD) {
            if (!miniHudReady()) return false;
            EntityDataRequestTracker requests = miniHud.getRequestTracker();
            // Avoids scheduling the same entity twice while an earlier request is still pending.
            if (!requests.hasScheduledEntity(item.getId())) requests.schedulePendingEntity(item.getId());
            return true;
        }
        return networkAvailable && ItemDespawnServuxClient.request(item.getId());
    }

    /**
     * Accepts any numeric Age that is a finite whole number in short range; 5999.0 gives 5999,
     * while 6000.5 or 40000 gives null.
     */
    static Integer readAge(CompoundData data) {
        java.util.Optional<Number> number = data.getData("Age").flatMap(value -> value.asNumber());
        if (number.isEmpty()) return null;
        double age = number.get().doubleValue();
        return Double.isFinite(age) && age == Math.rint(age)
                && age >= Short.MIN_VALUE && age <= Short.MAX_VALUE ? (int) age : null;
    }

    /**
     * True only when a UUID field decodes and equals the given UUID; a missing or malformed field
     * gives false.
     */
    static boolean matchesUuid(CompoundData data, UUID uuid) {
        return data.getCodec("UUID", net.minecraft.core.UUIDUtil.CODEC)
                .filter(uuid::equals).isPresent();
    }

    /**
     * Looks the entity up by id in the current client level and drops the data if it is not an
     * item or its UUID differs, so an id now held by another entity is ignored; the reply is
     * stamped with the service's current generation.
     */
    public static void receive(int entityId, CompoundData data) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || data == null) return;
        Entity entity = client.level.getEntity(entityId);
        if (!(entity instanceof ItemEntity item) || !matchesUuid(data, item.getUUID())) return;
        Integer age = readAge(data);
        if (age != null) ItemDespawnTimerService.getInstance().accept(ItemDespawnTimerService.getInstance()
                .generation(), entityId, item.getUUID(), age);
    }

    /**
     * Only integral tag types pass, so float or double Age tags give null; the Long.MAX_VALUE
     * fallback lies outside short range and also gives null.
     */
    static Integer readAge(net.minecraft.nbt.CompoundTag data) {
        net.minecraft.nbt.Tag tag = data.get("Age");
        if (!(tag instanceof net.minecraft.nbt.ByteTag)
                && !(tag instanceof net.minecraft.nbt.ShortTag)
                && !(tag instanceof net.minecraft.nbt.IntTag)
                && !(tag instanceof net.minecraft.nbt.LongTag)) return null;
        long age = CageNbt.longValue(data, "Age", Long.MAX_VALUE);
        return age >= Short.MIN_VALUE && age <= Short.MAX_VALUE ? (int) age : null;
    }

    /**
     * Decodes the tag with the vanilla UUID codec through NbtOps; an absent or undecodable tag
     * gives false.
     */
    static boolean matchesUuid(net.minecraft.nbt.CompoundTag data, UUID uuid) {
        net.minecraft.nbt.Tag tag = data.get("UUID");
        return tag != null && net.minecraft.core.UUIDUtil.CODEC.parse(net.minecraft.nbt.NbtOps.INSTANCE, tag)
                .result().filter(uuid::equals).isPresent();
    }

    public static void receive(int entityId, net.minecraft.nbt.CompoundTag data) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || data == null) return;
        Entity entity = client.level.getEntity(entityId);
        if (!(entity instanceof ItemEntity item) || !matchesUuid(data, item.getUUID())) return;
        Integer age = readAge(data);
        if (age != null) ItemDespawnTimerService.getInstance().accept(ItemDespawnTimerService.getInstance()
                .generation(), entityId, item.getUUID(), age);
    }
}
