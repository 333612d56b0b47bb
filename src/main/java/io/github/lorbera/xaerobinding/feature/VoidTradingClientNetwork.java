/*
 * Registers the material request and result payload types with Fabric's play networking, sends
 * numbered material requests to the server, and hands each result to VoidTrading on the client
 * thread. initialize must run before requestMaterials. Until it has, or while the server cannot
 * receive the request type, requestMaterials sends nothing and returns 0, which is never a valid
 * request id.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.compat.FabricPlayCompat;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class VoidTradingClientNetwork {
    private static boolean initialized;
    private static int nextRequestId;

    private VoidTradingClientNetwork() {}

    public static void initialize() {
        if (initialized) return;
        FabricPlayCompat.serverboundPlay().register(VoidTradingPayloads.MaterialRequest.TYPE, VoidTradingPayloads.MaterialRequest.STREAM_CODEC);
        FabricPlayCompat.clientboundPlay().register(VoidTradingPayloads.MaterialResult.TYPE, VoidTradingPayloads.MaterialResult.STREAM_CODEC);
        // Results arrive off the client thread, so execute queues the VoidTrading callback onto
        // it.
        ClientPlayNetworking.registerGlobalReceiver(VoidTradingPayloads.MaterialResult.TYPE, (payload, context) ->
            context.client().execute(() -> VoidTrading.onMaterialPreparationResult(payload)));
        initialized = true;
    }

    public static int requestMaterials(boolean pullQuickShulker, boolean uncraftEmeraldBlocks) {
        if (!initialized || !ClientPlayNetworking.canSend(VoidTradingPayloads.MaterialRequest.TYPE)) return 0;
        // Keeps ids positive after int overflow: Integer.MAX_VALUE plus one wraps negative and
        // becomes 1.
        if (++nextRequestId <= 0) nextRequestId = 1;
        ClientPlayNetworking.send(new VoidTradingPayloads.MaterialRequest(nextRequestId, pullQuickShulker, uncraftEmeraldBlocks));
        return nextRequestId;
    }
}
