// Stand-in for Fabric's PayloadTypeRegistry: the codec of each payload type, one registry a
// direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry(), CLIENTBOUND = new PayloadTypeRegistry();

    private final Map<Identifier, StreamCodec<FriendlyByteBuf, ? extends CustomPacketPayload>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    /**
     * Returns nothing here, while Fabric's register returns the payload type paired with its
     * codec.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<FriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Payload type already registered: " + type.id());
        }
    }

    /** The codec registered for a channel, null when none is. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> StreamCodec<FriendlyByteBuf, T> codec(Identifier id) {
        return (StreamCodec<FriendlyByteBuf, T>) codecs.get(id);
    }
}
