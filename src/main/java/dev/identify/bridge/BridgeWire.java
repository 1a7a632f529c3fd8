/*
 * Encodes and decodes the six bridge messages to and from a FriendlyByteBuf. The channel method
 * maps a message record to its channel name, and write puts that record's fields into the buffer
 * in a fixed order. The read method takes the channel name and rebuilds the record by reading the
 * same fields in the same order, so a field added to one side must be added to the other. Lists of
 * entity ids are capped at MAX_ENTITY_IDS on both sides: the writer cuts them short and the reader
 * rejects larger counts.
 */
package dev.identify.bridge;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/**
 * The wire codec for the identify fetch bridge: the custom payloads exchanged between the server and the client.
 *
 * <p>Each message is written to and read from a buffer explicitly, chosen by its channel name.
 */
final class BridgeWire {
    private BridgeWire() {}

    /**
     * These strings are both the channel names and the switch labels in read, so renaming one
     * changes what read accepts.
     */
    public static final String HELLO = "hello", HELLO_REPLY = "hello_reply", BLOCK = "block", BLOCK_REPLY = "block_reply", ENTITIES = "entities", ENTITIES_REPLY = "entities_reply";
    /**
     * The three channels listed here carry requests, and the three in CLIENTBOUND carry the
     * matching replies.
     */
    public static final String[] SERVERBOUND = {HELLO, BLOCK, ENTITIES};
    public static final String[] CLIENTBOUND = {HELLO_REPLY, BLOCK_REPLY, ENTITIES_REPLY};

    /** The longest list of entity ids a single entities request may carry. */
    public static final int MAX_ENTITY_IDS = 256;

    public record Hello(int protocol) {}

    /** The answer to a hello: the protocol, and information about the server that sent it. */
    public record HelloReply(int protocol, CompoundTag info) {}

    public record Block(int requestId, BlockPos pos, int sections) {}

    public record BlockReply(int requestId, BlockPos pos, CompoundTag data) {}

    /** The entities to read, by their ids. */
    public record Entities(int requestId, int sections, List<Integer> entityIds) {}

    /** The data of the answered entities. */
    public record EntitiesReply(int requestId, CompoundTag data) {}

    /** The channel a message travels on, by its runtime type. */
    public static String channel(Object message) {
        // The result is the name that read must later be given to decode this message.
        if (message instanceof Hello) return HELLO;
        if (message instanceof HelloReply) return HELLO_REPLY;
        if (message instanceof Block) return BLOCK;
        if (message instanceof BlockReply) return BLOCK_REPLY;
        if (message instanceof Entities) return ENTITIES;
        if (message instanceof EntitiesReply) return ENTITIES_REPLY;
        throw new IllegalArgumentException("Not a bridge message: " + message);
    }

    /**
     * The field order in each branch must match the order read uses for the same channel. Any
     * other object throws instead of writing nothing.
     */
    public static void write(FriendlyByteBuf buffer, Object message) {
        if (message instanceof Hello m) {
            buffer.writeVarInt(m.protocol());
        } else if (message instanceof HelloReply m) {
            buffer.writeVarInt(m.protocol());
            buffer.writeNbt(m.info());
        } else if (message instanceof Block m) {
            buffer.writeVarInt(m.requestId());
            buffer.writeBlockPos(m.pos());
            buffer.writeVarInt(m.sections());
        } else if (message instanceof BlockReply m) {
            buffer.writeVarInt(m.requestId());
            buffer.writeBlockPos(m.pos());
            buffer.writeNbt(m.data());
        } else if (message instanceof Entities m) {
            buffer.writeVarInt(m.requestId());
            buffer.writeVarInt(m.sections());
            // Ids past the cap are silently dropped: a request holding 300 ids writes a count of
            // 256 followed by the first 256 ids only.
            int count = Math.min(m.entityIds().size(), MAX_ENTITY_IDS);
            buffer.writeVarInt(count);
            for (int i = 0; i < count; i++) buffer.writeVarInt(m.entityIds().get(i));
        } else if (message instanceof EntitiesReply m) {
            buffer.writeVarInt(m.requestId());
            buffer.writeNbt(m.data());
        } else {
            throw new IllegalArgumentException("Not a bridge message: " + message);
        }
    }

    /**
     * The buffer carries no type tag, so the caller's channel name alone decides which record the
     * bytes are read as.
     */
    public static Object read(String channel, FriendlyByteBuf buffer) {
        return switch (channel) {
            case HELLO -> new Hello(buffer.readVarInt());
            case HELLO_REPLY -> new HelloReply(buffer.readVarInt(), tag(buffer));
            // Java evaluates constructor arguments left to right, so the reads happen in the order
            // write emits requestId, pos and sections.
            case BLOCK -> new Block(buffer.readVarInt(), buffer.readBlockPos(), buffer.readVarInt());
            case BLOCK_REPLY -> new BlockReply(buffer.readVarInt(), buffer.readBlockPos(), tag(buffer));
            case ENTITIES -> {
                int requestId = buffer.readVarInt();
                int sections = buffer.readVarInt();
                int count = buffer.readVarInt();
                // The count is checked before the list is allocated, so a negative or oversized
                // count from the buffer throws instead of sizing the ArrayList from it.
                if (count < 0 || count > MAX_ENTITY_IDS) throw new IllegalArgumentException("Too many entity ids: " + count);
                List<Integer> ids = new ArrayList<>(count);
                for (int i = 0; i < count; i++) ids.add(buffer.readVarInt());
                yield new Entities(requestId, sections, ids);
            }
            case ENTITIES_REPLY -> new EntitiesReply(buffer.readVarInt(), tag(buffer));
            default -> throw new IllegalArgumentException("Unknown bridge channel: " + channel);
        };
    }

    /**
     * Every NBT field in the reply records is read through here.
     */
    private static CompoundTag tag(FriendlyByteBuf buffer) {
        // A missing tag reads as an empty one.
        CompoundTag tag = buffer.readNbt();
        return tag == null ? new CompoundTag() : tag;
    }
}
