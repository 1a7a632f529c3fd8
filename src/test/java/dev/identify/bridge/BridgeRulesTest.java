/*
 * Tests the bridge's client side without a server. One hub is claimed for the whole class, and its
 * sender records every outgoing channel and argument array in SENT. Replies are injected by
 * dispatching on that hub. Helpers build the hello reply's info tag, round-trip messages through
 * the wire codec and fetch recorded requests by index. The timing tests sleep past the client's
 * refresh and time-out intervals, so they depend on wall-clock time.
 */
package dev.identify.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The rules under jobs 7 to 9: wire format, NBT items, the hub and the client's caches. */
class BridgeRulesTest {
    /**
     * Each entry pairs a channel name with the argument array that was sent; indexes follow send
     * order, which args() relies on.
     */
    static final List<Object[]> SENT = Collections.synchronizedList(new ArrayList<>());
    static final BlockPos POS = new BlockPos(5, 6, 7);
    static Map<String, Object> hub;
    /** When set, each hello is answered at once, as a reply thread may answer it before the sender reads on. */
    static boolean answerHello;

    @BeforeAll
    static void claimHub() {
        // Clears any hub already stored under BridgeHub.KEY; otherwise claim returns null, as
        // hubIsClaimedOnceAndDispatchSurvivesAFailingListener shows.
        System.getProperties().remove(BridgeHub.KEY);
        // With answerHello set, a protocol-1 hello_reply with max_entities 64 is dispatched from
        // inside the send itself, before the client's send call returns.
        hub = BridgeHub.claim((channel, args) -> {
            SENT.add(new Object[] {channel, args});
            if (answerHello && "hello".equals(channel)) {
                BridgeHub.dispatch(hub, "hello_reply", 1, info(64));
            }
        }, () -> true);
        Minecraft.getInstance().level = new Level(Level.OVERWORLD);
    }

    /** A new connection resets the client's caches and hello state. */
    @BeforeEach
    void connect() {
        // Restores this class's hub, because hubIsClaimedOnceAndDispatchSurvivesAFailingListener
        // replaces the property with another hub.
        System.getProperties().put(BridgeHub.KEY, hub);
        Minecraft.getInstance().connection = new ClientPacketListener(Set.of(), (id, bytes) -> {});
        SENT.clear();
        answerHello = false;
    }

    /**
     * Checks that the message at index went out on channel and returns its arguments; the tests
     * read index 0 as the request id, and for block requests 1 and 2 as position and section
     * flags.
     */
    static Object[] args(int index, String channel) {
        assertEquals(channel, SENT.get(index)[0]);
        return (Object[]) SENT.get(index)[1];
    }

    /**
     * Reads the message back with the channel name the codec derives from its type, so a field the
     * codec drops shows up in the toString comparison.
     */
    static Object roundTrip(Object message) {
        ByteBuf bytes = Unpooled.buffer();
        BridgeWire.write(new FriendlyByteBuf(bytes), message);
        return BridgeWire.read(BridgeWire.channel(message), new FriendlyByteBuf(bytes));
    }

    /**
     * The client must still be inactive; the reply then arrives as the server's answer would.
     */
    static void hello(int protocol, int maxEntities) {
        assertFalse(BridgeClient.active());
        BridgeHub.dispatch(hub, "hello_reply", protocol, info(maxEntities));
    }

    /**
     * Enabled, the single feature "blocks", and max_entities, which caps the ids in one entities
     * request.
     */
    static CompoundTag info(int maxEntities) {
        CompoundTag info = new CompoundTag();
        info.put("enabled", ByteTag.valueOf((byte) 1));
        ListTag features = new ListTag();
        features.add(StringTag.valueOf("blocks"));
        info.put("features", features);
        info.putInt("max_entities", maxEntities);
        return info;
    }

    @Test
    void wireRoundTripsAndCapsEntityIds() {
        CompoundTag data = new CompoundTag();
        data.putString("status", "ok");
        // Covers each message type, including a position with negative coordinates and an entity
        // id of 200,000.
        for (Object message : List.of(new BridgeWire.Hello(1), new BridgeWire.HelloReply(1, data),
                new BridgeWire.Block(300, POS, 7), new BridgeWire.BlockReply(2, new BlockPos(-5, -64, 9), data),
                new BridgeWire.Entities(3, 2, List.of(1, 200_000)), new BridgeWire.EntitiesReply(4, data))) {
            assertEquals(message.toString(), roundTrip(message).toString());
        }
        List<Integer> many = IntStream.range(0, 300).boxed().toList();
        // Since reading a count of 257 throws (below), the 300-id list must be cut to its first
        // 256 when written.
        assertEquals(many.subList(0, 256), ((BridgeWire.Entities) roundTrip(new BridgeWire.Entities(1, 1, many))).entityIds());
        ByteBuf bytes = Unpooled.buffer();
        // A hand-built entities frame: two leading varints, then a declared count of 257, one past
        // the cap.
        new FriendlyByteBuf(bytes).writeVarInt(1).writeVarInt(1).writeVarInt(257);
        assertThrows(IllegalArgumentException.class, () -> BridgeWire.read("entities", new FriendlyByteBuf(bytes)));
        // An unknown channel name fails with the same exception.
        assertThrows(IllegalArgumentException.class, () -> BridgeWire.read("nope", new FriendlyByteBuf(bytes)));
    }

    @Test
    void itemListsBySlotUpToTheCap() {
        CompoundTag data = new CompoundTag();
        ListTag items = new ListTag();
        // Two entries at slots 1 and 5000, with a declared size of 3; the decoded list comes out
        // at 1024 entries, not 3 or 5001.
        for (int slot : new int[] {1, 5000}) {
            CompoundTag item = new CompoundTag(), entry = new CompoundTag();
            item.putString("id", "minecraft:stone");
            item.putInt("count", 4);
            entry.putInt("slot", slot);
            entry.put("item", item);
            items.add(entry);
        }
        data.put("items", items);
        data.putInt("size", 3);
        List<?> stacks = (List<?>) BridgeNbt.toMap(data, true).get("items");
        assertEquals(1024, stacks.size());
        assertSame(ItemStack.EMPTY, stacks.get(0));
        assertEquals(4, ((ItemStack) stacks.get(1)).getCount());
        // Without item decoding the entries stay maps.
        assertTrue(((List<?>) BridgeNbt.toMap(data, false).get("items")).get(0) instanceof Map);
        // Input that is not a compound gives an empty map rather than an exception.
        assertEquals(Map.of(), BridgeNbt.toMap("not a compound", true));
    }

    @Test
    void hubIsClaimedOnceAndDispatchSurvivesAFailingListener() {
        // The hub from claimHub is still registered, so a second claim gets null.
        assertNull(BridgeHub.claim((channel, args) -> {}, () -> true));
        System.getProperties().remove(BridgeHub.KEY);
        // Once the property is removed, a new claim succeeds and find returns that same map.
        Map<String, Object> other = BridgeHub.claim((channel, args) -> {}, () -> false);
        assertSame(other, BridgeHub.find());
        List<Object> heard = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<java.util.function.BiConsumer<String, Object[]>> listeners = (List<java.util.function.BiConsumer<String, Object[]>>) other.get("listeners");
        // The first listener throws; dispatch must still reach the second, which records args[0].
        listeners.add((channel, args) -> {
            throw new IllegalStateException();
        });
        listeners.add((channel, args) -> heard.add(args[0]));
        BridgeHub.dispatch(other, "hello_reply", 1);
        assertEquals(List.of(1), heard);
    }

    @Test
    void otherProtocolLeavesTheClientInactive() {
        // The client's hello carries protocol 1, so a reply with protocol 2 leaves it inactive and
        // without info, and it sends nothing after the hello.
        hello(2, 64);
        assertFalse(BridgeClient.active());
        assertNull(BridgeClient.info());
        assertEquals(1, args(0, "hello")[0]);
        assertEquals(1, SENT.size());
    }

    @Test
    void featuresAndBlockCachingAndTimeout() throws InterruptedException {
        // has() as a connection's first call, its hello answered before active() returns.
        assertFalse(BridgeClient.active());
        // The active() call above sent a hello that was never answered; after the reset, each
        // hello is answered inside the send, so the first has() already sees the feature.
        connect();
        answerHello = true;
        assertTrue(BridgeClient.has("blocks"));
        connect();
        hello(1, 64);
        assertTrue(BridgeClient.has("blocks"));
        assertFalse(BridgeClient.has("entities"));
        // The first query returns null and sends a request; index 0 is the hello and index 1 the
        // block request.
        assertNull(BridgeClient.block(POS, BridgeClient.BLOCK_ITEMS));
        Object[] request = args(1, "block");
        assertEquals(List.of(POS, BridgeClient.BLOCK_ITEMS), List.of(request[1], request[2]));
        // Waiting for the reply: no second request before the 2 s time-out.
        assertNull(BridgeClient.block(POS, BridgeClient.BLOCK_ITEMS));
        assertEquals(2, SENT.size());
        // 2.1 s is past the 2 s time-out, so the same query sends a retry at index 2.
        Thread.sleep(2_100);
        assertNull(BridgeClient.block(POS, BridgeClient.BLOCK_ITEMS));
        Object[] retry = args(2, "block");
        CompoundTag data = new CompoundTag();
        data.putInt("progress", 3);
        // The stale request's reply is still matched by its id.
        BridgeHub.dispatch(hub, "block_reply", request[0], POS, data);
        // Filled by the first request's reply, the cache now answers without a further send.
        assertEquals(Map.of("progress", 3), BridgeClient.block(POS, BridgeClient.BLOCK_ITEMS));
        BridgeHub.dispatch(hub, "block_reply", retry[0], POS, data);
        // Answered: cached until the 500 ms refresh.
        assertEquals(3, SENT.size());
        // 550 ms passes the 500 ms refresh, so the next query sends a fourth message at index 3.
        Thread.sleep(550);
        BridgeClient.block(POS, BridgeClient.BLOCK_ITEMS);
        args(3, "block");
    }

    @Test
    void entityRequestsAreBatchedByMaxEntities() throws InterruptedException {
        // max_entities 2 limits each entities request to two ids.
        hello(1, 2);
        // Only id 1 goes out at once; ids 2 to 6, asked in the same instant, are held back, so
        // SENT has just the hello and this request.
        assertNull(BridgeClient.entity(1, BridgeClient.ENTITY_HEALTH));
        for (int id = 2; id <= 6; id++) {
            BridgeClient.entity(id, BridgeClient.ENTITY_HEALTH);
        }
        assertEquals(List.of(1), args(1, "entities")[2]);
        assertEquals(2, SENT.size());
        // After 110 ms the held ids are sent: five ids in batches of at most two make three more
        // requests, five messages in all.
        Thread.sleep(110);
        BridgeClient.entity(6, BridgeClient.ENTITY_HEALTH);
        List<Object> batched = new ArrayList<>();
        for (int i = 2; i < SENT.size(); i++) {
            List<?> ids = (List<?>) args(i, "entities")[2];
            assertTrue(ids.size() <= 2);
            batched.addAll(ids);
        }
        assertEquals(Set.of(2, 3, 4, 5, 6), Set.copyOf(batched));
        assertEquals(5, SENT.size());
        // A reply that is not ok leaves the entity unanswered; an ok one fills it.
        CompoundTag busy = new CompoundTag();
        busy.putString("status", "error");
        // The request for id 1 is answered with a status other than ok.
        BridgeHub.dispatch(hub, "entities_reply", args(1, "entities")[0], busy);
        assertNull(BridgeClient.entity(1, BridgeClient.ENTITY_HEALTH));
        CompoundTag ok = new CompoundTag(), entity = new CompoundTag();
        ok.putString("status", "ok");
        entity.putInt("id", 2);
        ListTag list = new ListTag();
        list.add(entity);
        ok.put("entities", list);
        // An ok reply listing entity 2 makes entity(2) return the map decoded from that entry.
        BridgeHub.dispatch(hub, "entities_reply", args(2, "entities")[0], ok);
        assertEquals(Map.of("id", 2), BridgeClient.entity(2, BridgeClient.ENTITY_HEALTH));
    }
}
