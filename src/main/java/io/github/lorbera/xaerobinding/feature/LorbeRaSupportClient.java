/*
 * Client-side bookkeeping for two request kinds: eating from a slot through a server-side food
 * transaction, and asking for a boss's health. In singleplayer a request runs on the integrated
 * server's thread; otherwise it goes over the network through LorbeRaSupportNetwork. Either way,
 * answers come back through result and healthResult on the client thread. Nearly every public
 * method first calls bind, which wipes all caches and pending requests when the connection, level
 * or player object changes, so no reply from an earlier session is accepted. Callers poll
 * takeResult with the id that eat returned.
 */
package io.github.lorbera.xaerobinding.feature;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class LorbeRaSupportClient {
    /**
     * time is the level's game time when the value was stored.
     */
    private record HealthCache(BossBarHealth.Health value, long time) {}

    private static final Map<UUID, HealthCache> HEALTH = new HashMap<>();
    private static final Map<UUID, Long> QUERIES = new HashMap<>();
    /**
     * Kept only for identity comparison in bind.
     */
    private static Object connection;
    private static Object world;
    private static Object actor;
    /**
     * Not reset by clear, so request ids keep rising across sessions and an old id never matches a
     * new request.
     */
    private static long sequence;
    /**
     * AWAITING holds ids whose reply is still expected; RESULTS holds replies that have arrived
     * but have not been taken.
     */
    private static final Map<Long, String> RESULTS = new HashMap<>();
    private static final Set<Long> AWAITING = new HashSet<>();

    private LorbeRaSupportClient() {}

    public static void clear() {
        HEALTH.clear();
        QUERIES.clear();
        RESULTS.clear();
        AWAITING.clear();
        connection = null;
        world = null;
        actor = null;
    }

    // Drops all cached state whenever the connection, level or player changes
    private static Minecraft bind() {
        Minecraft client = Minecraft.getInstance();
        if (connection != client.getConnection()
            || world != client.level
            || actor != client.player) {
            clear();
            connection = client.getConnection();
            world = client.level;
            actor = client.player;
        }
        return client;
    }

    private static boolean api() {
        return FabricLoader.getInstance().isModLoaded("fabric-api");
    }

    public static boolean canEat() {
        Minecraft client = bind();
        // Singleplayer always supports eating; otherwise Fabric API must be loaded and the server
        // must accept the request channel.
        return client.getSingleplayerServer() != null
            || api() && LorbeRaSupportNetwork.canEat();
    }

    public static long eat(int slot, ItemStack expected, int target, boolean pauseCombat) {
        Minecraft client = bind();
        // Pre-increment, so the first id is 1.
        long id = ++sequence;
        // Registered before sending, so a reply that arrives quickly is not dropped as unexpected.
        expectResult(id);
        LorbeRaSupportPayloads.Eat request = new LorbeRaSupportPayloads.Eat(
            1, id, slot, expected.copy(), target, pauseCombat
        );
        // Captured so a reply can be dropped if the session has changed by the time it returns.
        Object originConnection = connection;
        Object originWorld = world;
        IntegratedServer server = client.getSingleplayerServer();
        if (server != null) {
            UUID playerId = client.player.getUUID();
            server.execute(() -> {
                ServerPlayer player = server.getPlayerList().getPlayer(playerId);
                // The player may have left before the server task runs; that is reported as
                // DISCONNECTED.
                String status = player == null
                    ? "DISCONNECTED"
                    : SilentFoodTransaction.consume(player, slot, request.expected(), target, pauseCombat);
                // Hands the status back to the client thread and discards it if the connection or
                // level is no longer the one that sent the request.
                client.execute(() -> {
                    if (client.getConnection() == originConnection
                        && client.level == originWorld) {
                        result(id, status);
                    }
                });
            });
        } else {
            LorbeRaSupportNetwork.eat(request);
        }
        return id;
    }

    public static void expectResult(long id) {
        bind();
        // At most 64 ids may wait at once; registering an id that is already waiting does not
        // count against the limit. Ids whose reply never arrives stay until bind clears them.
        if (!AWAITING.contains(id) && AWAITING.size() >= 64) {
            throw new IllegalStateException("Too many outstanding support requests");
        }
        AWAITING.add(id);
        // Drops any stale reply left over for a reused id.
        RESULTS.remove(id);
    }

    public static void result(long id, String status) {
        bind();
        // Only ids still waiting are accepted, so a duplicate or unrequested reply is ignored.
        if (AWAITING.remove(id)) {
            RESULTS.put(id, status);
        }
    }

    public static String takeResult(long id) {
        bind();
        // Null until the reply arrives; removing it means each reply is returned only once.
        return RESULTS.remove(id);
    }

    public static void healthResult(UUID id, float current, float maximum) {
        Minecraft client = bind();
        if (client.level == null) return;
        // The cache holds at most 128 bosses. When it is full, entries older than 30 ticks are
        // evicted, and if it is still full the new value is dropped. At game time 1000, an entry
        // stored at 965 is 35 ticks old and is evicted.
        if (HEALTH.size() >= 128) {
            HEALTH.entrySet().removeIf(entry -> client.level.getGameTime() - entry.getValue().time > 30);
        }
        if (HEALTH.size() < 128) {
            HEALTH.put(id, new HealthCache(new BossBarHealth.Health(current, maximum), client.level.getGameTime()));
        }
    }

    public static BossBarHealth.Health health(UUID id) {
        Minecraft client = bind();
        HealthCache cached = HEALTH.get(id);
        // A cached value counts as current for 30 ticks after it was stored.
        return cached != null && client.level != null && client.level.getGameTime() - cached.time <= 30
            ? cached.value
            : null;
    }

    public static void queryHealth(UUID id) {
        Minecraft client = bind();
        if (client.level == null || client.player == null) return;
        long tick = client.level.getGameTime();
        // At most one query per boss every 20 ticks: after a query at tick 100, the next may go at
        // tick 120. A boss never queried defaults to a value far below any game time, so its first
        // query passes.
        if (QUERIES.getOrDefault(id, Long.MIN_VALUE / 2) + 20 > tick) return;
        // Query timestamps are capped at 128; entries older than 40 ticks are evicted first, and
        // if there is still no room the query is skipped.
        if (QUERIES.size() >= 128) {
            QUERIES.entrySet().removeIf(entry -> tick - entry.getValue() > 40);
        }
        if (QUERIES.size() >= 128) return;

        IntegratedServer server = client.getSingleplayerServer();
        Object originConnection = connection;
        Object originWorld = world;
        if (server != null) {
            // The timestamp is recorded only when a query is actually dispatched.
            QUERIES.put(id, tick);
            UUID playerId = client.player.getUUID();
            server.execute(() -> {
                ServerPlayer player = server.getPlayerList().getPlayer(playerId);
                // No reply at all if the player has left the server.
                if (player == null) return;
                LorbeRaSupportPayloads.HealthResult reply = BossServerHealth.find(player, id);
                client.execute(() -> {
                    if (client.getConnection() == originConnection
                        && client.level == originWorld) {
                        healthResult(reply.bossId(), reply.current(), reply.maximum());
                    }
                });
            });
        } else if (api() && LorbeRaSupportNetwork.canHealth()) {
            QUERIES.put(id, tick);
            LorbeRaSupportNetwork.queryHealth(new LorbeRaSupportPayloads.HealthQuery(id));
        }
    }
}
