/*
 * Defines one payload record type, Packet, that carries any bridge message together with the
 * channel type it travels on. type caches one Type per channel name, codec connects BridgeWire's
 * reader and writer for a channel, and request wraps an outgoing message built by BridgeMessages.
 */
package dev.identify.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The payload types and codecs of the bridge channels. */
final class BridgePayloads {

    private static final Map<String, CustomPacketPayload.Type<Packet>> TYPES = new ConcurrentHashMap<>();

    private BridgePayloads() {
    }

    static CustomPacketPayload.Type<Packet> type(String channel) {
        // The cache hands out the same Type for a channel to registration, receivers and sends.
        return TYPES.computeIfAbsent(channel, name -> new CustomPacketPayload.Type<>(BridgeIds.of(name)));
    }

    /** The codec of a Server Data Bridge channel. */
    static StreamCodec<FriendlyByteBuf, Packet> codec(String channel) {
        // The type is captured once, so every decoded packet carries its channel.
        CustomPacketPayload.Type<Packet> type = type(channel);
        return StreamCodec.of(
                (buf, packet) -> BridgeWire.write(buf, packet.message()),
                buf -> new Packet(type, BridgeWire.read(channel, buf)));
    }

    /** Wraps a request for sending, null when {@code channel} is unknown. */
    static Packet request(String channel, Object[] args) {
        Object message = BridgeMessages.request(channel, args);
        return message == null ? null : new Packet(type(channel), message);
    }

    /** One bridge message in flight: Its channel type and the message. */
    record Packet(CustomPacketPayload.Type<Packet> type, Object message) implements CustomPacketPayload {
    }
}
