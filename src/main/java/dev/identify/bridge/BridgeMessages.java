/*
 * Translates between BridgeClient's generic channel-and-arguments calls and the BridgeWire message
 * records. Requests become typed records for sending, and typed replies are flattened into
 * argument arrays for the hub listeners. The argument positions on both sides must match what
 * BridgeClient sends and what onReply indexes.
 */
package dev.identify.bridge;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

final class BridgeMessages {

    private BridgeMessages() {
    }

    /** Turns a generic call from {@link BridgeClient} into the payload matching {@code channel}. */
    static Object request(String channel, Object[] args) {
        return switch (channel) {
            // Argument order follows BridgeClient: hello takes the protocol; block takes id, pos
            // and sections; entities takes id, sections and the id list.
            case "hello" -> new BridgeWire.Hello((int) args[0]);
            case "block" -> new BridgeWire.Block((int) args[0], (BlockPos) args[1], (int) args[2]);
            case "entities" -> new BridgeWire.Entities((int) args[0], (int) args[1], (List<Integer>) args[2]);
            default -> null;
        };
    }

    /** Hands a server reply to the listeners of {@code hub}. */
    static void reply(Map<String, Object> hub, Object message) {
        if (message instanceof BridgeWire.HelloReply reply) {
            // Argument order is what onReply reads: protocol then info, or the request id first
            // for block and entity replies. Other message types are not dispatched.
            BridgeHub.dispatch(hub, "hello_reply", reply.protocol(), reply.info());
        } else if (message instanceof BridgeWire.BlockReply block) {
            BridgeHub.dispatch(hub, "block_reply", block.requestId(), block.pos(), block.data());
        } else if (message instanceof BridgeWire.EntitiesReply entities) {
            BridgeHub.dispatch(hub, "entities_reply", entities.requestId(), entities.data());
        }
    }
}
