// Stand-in for Fabric's ClientPlayNetworking: encodes payloads with the registered serverbound
// codec and hands the bytes to the connected server; reply bytes are decoded with the clientbound
// codec and passed to the registered receiver.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<CustomPacketPayload>> RECEIVERS = new ConcurrentHashMap<>();
    private static final Context CONTEXT = new Context() {
    };

    private ClientPlayNetworking() {
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        return connection != null && connection.channels().contains(type.id());
    }

    public static void send(CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.serverboundPlay().codec(id);
        if (codec == null || !canSend(payload.type())) {
            throw new IllegalArgumentException("Cannot send " + id);
        }
        ByteBuf bytes = Unpooled.buffer();
        codec.encode(new FriendlyByteBuf(bytes), payload);
        Minecraft.getInstance().getConnection().server().accept(id, ByteBufUtil.getBytes(bytes));
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), (PlayPayloadHandler<CustomPacketPayload>) handler) == null;
    }

    /** Host side: bytes the server sent on a channel; an unregistered channel is dropped. */
    public static void receive(Identifier id, byte[] bytes) {
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.clientboundPlay().codec(id);
        PlayPayloadHandler<CustomPacketPayload> handler = RECEIVERS.get(id);
        if (codec != null && handler != null) {
            handler.receive(codec.decode(new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes))), CONTEXT);
        }
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * The context is empty in this stub, unlike Fabric's, which gives the handler the client, the
     * player and a response sender.
     */
    public interface Context {
    }
}
