/*
 * Sets up the client side of the bridge when Server Data Bridge itself is not loaded. It claims
 * the shared hub, then registers payload types for every serverbound and clientbound channel, plus
 * a receiver that forwards each incoming message to the hub's listeners. Only the caller that wins
 * the claim registers anything, so the registration runs once however many mods call init.
 */
package dev.identify.bridge;

import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Registers the bridge's client channels and claims the hub, unless Server Data Bridge itself is loaded or another
 * mod has claimed the hub already.
 */
final class BridgeLoader {

    private BridgeLoader() {
    }

    static void init(String modId) {
        if (FabricLoader.getInstance().isModLoaded(BridgeHub.SDB_MOD_ID)) {
            return;
        }

        Map<String, Object> hub = BridgeHub.claim(
                BridgeLoader::send, () -> ClientPlayNetworking.canSend(BridgePayloads.type("hello")));
        if (hub == null) {
            return;
        }

        for (String channel : BridgeWire.SERVERBOUND) {
            PayloadTypeRegistry.serverboundPlay().register(
                    BridgePayloads.type(channel), BridgePayloads.codec(channel));
        }
        for (String channel : BridgeWire.CLIENTBOUND) {
            PayloadTypeRegistry.clientboundPlay().register(
                    BridgePayloads.type(channel), BridgePayloads.codec(channel));
            // Every clientbound message goes through BridgeMessages.reply to the hub captured
            // here.
            ClientPlayNetworking.registerGlobalReceiver(BridgePayloads.type(channel),
                    (packet, context) -> BridgeMessages.reply(hub, packet.message()));
        }
    }

    private static void send(String channel, Object[] args) {
        BridgePayloads.Packet packet = BridgePayloads.request(channel, args);
        // Unknown channels give a null packet and are dropped, as are sends while the server does
        // not accept the channel.
        if (packet != null && ClientPlayNetworking.canSend(packet.type())) {
            ClientPlayNetworking.send(packet);
        }
    }
}
