/*
 * Sets up the custom play-channel payloads used by LorbeRaSupportClient and sends its requests.
 * Once the client has started, register registers two serverbound request types and two
 * clientbound result types. If another mod registered a type first, that mod's payload class of
 * the same simple name is used, by reflection. It then installs receivers that read reply fields
 * reflectively and forward them on the client thread. ready is true only when both receivers were
 * installed, and canEat and canHealth also require the server to accept the request type.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.compat.FabricPlayCompat;

import java.lang.reflect.Constructor;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

public final class LorbeRaSupportNetwork {
    private static boolean ready;
    private static Constructor<?> eat;
    private static Constructor<?> query;

    private LorbeRaSupportNetwork() {}

    public static void initialize() {
        // Registration waits until the client has started; until then ready stays false and both
        // request constructors are null.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> register());
    }

    // If the payload type is already registered by the server-side mod, build requests with its payload class instead
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Constructor<?> type(PayloadTypeRegistry registry,
            CustomPacketPayload.Type id, StreamCodec codec,
            Class<?> own, String name, Class<?>... parameters)
            throws ReflectiveOperationException {
        // Asks the registry whether this id already has a codec; a non-null answer means another
        // mod registered it, so this mod does not register it again.
        Object existing = registry.getClass()
            .getMethod("get", CustomPacketPayload.Type.class)
            .invoke(registry, id);
        if (existing != null) {
            // Loads the nested class with the given simple name and the same constructor
            // signature; a missing class or constructor throws ReflectiveOperationException, which
            // register catches.
            return Class.forName("carpet.fga.LorbeRaSupportPayloads$" + name)
                .getConstructor(parameters);
        }
        registry.register(id, codec);
        // Otherwise this mod owns the registration and builds requests with its own record class.
        return own.getConstructor(parameters);
    }

    private static void register() {
        try {
            // The parameter types must match, in order, the arguments eat passes to send: version,
            // request id, slot, expected stack, target and pause flag.
            eat = type(FabricPlayCompat.serverboundPlay(), LorbeRaSupportPayloads.Eat.TYPE,
                LorbeRaSupportPayloads.Eat.CODEC, LorbeRaSupportPayloads.Eat.class,
                "Eat", int.class, long.class, int.class, ItemStack.class,
                int.class, boolean.class);
            query = type(FabricPlayCompat.serverboundPlay(), LorbeRaSupportPayloads.HealthQuery.TYPE,
                LorbeRaSupportPayloads.HealthQuery.CODEC,
                LorbeRaSupportPayloads.HealthQuery.class, "HealthQuery", UUID.class);
            // The constructors for result types are not kept; these calls only make sure a codec
            // exists for decoding incoming replies.
            type(FabricPlayCompat.clientboundPlay(), LorbeRaSupportPayloads.EatResult.TYPE,
                LorbeRaSupportPayloads.EatResult.CODEC, LorbeRaSupportPayloads.EatResult.class,
                "EatResult", long.class, String.class);
            type(FabricPlayCompat.clientboundPlay(), LorbeRaSupportPayloads.HealthResult.TYPE,
                LorbeRaSupportPayloads.HealthResult.CODEC, LorbeRaSupportPayloads.HealthResult.class,
                "HealthResult", UUID.class, float.class, float.class);
            // Returns false when a receiver for this type already exists. The raw types keep the
            // handlers from casting a payload of the other mod's class to this mod's record.
            boolean resultReady = ClientPlayNetworking.registerGlobalReceiver((CustomPacketPayload.Type) LorbeRaSupportPayloads.EatResult.TYPE, (payload, context) -> {
                // The connection and level at receipt are captured so the reply is dropped if the
                // session changes before the queued task runs.
                ClientPacketListener connection = context.player().connection;
                ClientLevel world = context.client().level;
                try {
                    // Reading by accessor name works with either payload class, since both must
                    // expose requestId and status; the boxed values are unboxed by the casts.
                    long id = (Long) payload.getClass().getMethod("requestId").invoke(payload);
                    String status = (String) payload.getClass().getMethod("status").invoke(payload);
                    context.client().execute(() -> {
                        if (context.client().getConnection() == connection
                            && context.client().level == world) {
                            LorbeRaSupportClient.result(id, status);
                        }
                    });
                } catch (ReflectiveOperationException exception) {
                    XaeroWorldBinding.LOGGER.warn("Invalid FGA silent food result", exception);
                }
            });
            boolean healthReady = ClientPlayNetworking.registerGlobalReceiver((CustomPacketPayload.Type) LorbeRaSupportPayloads.HealthResult.TYPE, (payload, context) -> {
                ClientPacketListener connection = context.player().connection;
                ClientLevel world = context.client().level;
                try {
                    // The same reflective reading is used for health replies, via the bossId,
                    // current and maximum accessors.
                    UUID id = (UUID) payload.getClass().getMethod("bossId").invoke(payload);
                    float current = (Float) payload.getClass().getMethod("current").invoke(payload);
                    float maximum = (Float) payload.getClass().getMethod("maximum").invoke(payload);
                    context.client().execute(() -> {
                        if (context.client().getConnection() == connection
                            && context.client().level == world) {
                            LorbeRaSupportClient.healthResult(id, current, maximum);
                        }
                    });
                } catch (ReflectiveOperationException exception) {
                    XaeroWorldBinding.LOGGER.warn("Invalid FGA boss health result", exception);
                }
            });
            // Sending stays disabled unless both receivers were installed.
            ready = resultReady && healthReady;
            if (!ready) {
                XaeroWorldBinding.LOGGER.warn("Lorbera support channels already have client receivers");
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            XaeroWorldBinding.LOGGER.warn("Cannot register lorbera support protocol", exception);
        }
    }

    public static boolean canEat() {
        // canSend is true only after the server has declared that it accepts this payload type.
        return ready && ClientPlayNetworking.canSend(LorbeRaSupportPayloads.Eat.TYPE);
    }

    public static boolean canHealth() {
        return ready && ClientPlayNetworking.canSend(LorbeRaSupportPayloads.HealthQuery.TYPE);
    }

    private static void send(Constructor<?> constructor, Object... args) {
        try {
            ClientPlayNetworking.send((CustomPacketPayload) constructor.newInstance(args));
        } catch (ReflectiveOperationException exception) {
            // Reflective construction failure is rethrown unchecked, so the caller sees the send
            // fail.
            throw new IllegalStateException("Cannot construct lorbera support request", exception);
        }
    }

    public static void eat(LorbeRaSupportPayloads.Eat request) {
        // Registering the id again does no harm, because expectResult accepts an id that is
        // already waiting without counting it against the limit.
        LorbeRaSupportClient.expectResult(request.requestId());
        send(eat, request.version(), request.requestId(), request.slot(),
            request.expected(), request.target(), request.pauseCombat());
    }

    public static void queryHealth(LorbeRaSupportPayloads.HealthQuery request) {
        send(query, request.bossId());
    }
}
