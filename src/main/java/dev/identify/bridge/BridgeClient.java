/*
 * Lets client mods request block and entity data from a server running Server Data Bridge, through
 * a hub map shared by every mod in the JVM. Each public getter first passes ready(). That method
 * notices connection changes, finds the hub, registers onReply once and sends up to three hellos.
 * The getters then read per-key Entry caches and send requests with hub-issued ids recorded in
 * REQUESTS. Replies come back through onReply, which matches them to REQUESTS by id and stores
 * them in the entries that callers read on later frames. Idle entries and unanswered requests are
 * pruned, and everything is cleared on a new connection.
 */
package dev.identify.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class BridgeClient {

    /** The section flags for {@link #block}. The server may leave some out. */
    public static final int BLOCK_ITEMS = 0x1, BLOCK_PROGRESS = 0x2, BLOCK_STORAGE = 0x4;

    /** The section flags for {@link #entity}. The server may leave some out. */
    public static final int ENTITY_EFFECTS = 0x1, ENTITY_HEALTH = 0x2, ENTITY_BREEDING = 0x4, ENTITY_OWNER = 0x8,
            ENTITY_STATS = 0x10, ENTITY_ITEMS = 0x20;

    /**
     * Sent in each hello; a hello_reply with any other protocol leaves info null, which keeps
     * active() false.
     */
    private static final int PROTOCOL    = 1;

    /**
     * An answered entry is requested again once this much time has passed since its last request.
     */
    private static final long REFRESH_MS = 500;
    /**
     * Cached data counts as fresh for this long after it arrives. Hellos are spaced by more than
     * this, and prune drops entries and requests idle for twice this, 10 seconds.
     */
    private static final long KEEP_MS    = 5_000;
    /**
     * An entry still waiting for a reply is requested again after this long, so a lost or refused
     * request retries.
     */
    private static final long TIMEOUT_MS = 2_000;
    /**
     * Minimum gap between two entity batch sends for the same section set.
     */
    private static final long FLUSH_MS   = 100;

    /**
     * Block entries keyed by pos.asLong() * 31 + sections, the same formula onReply uses to find
     * them again.
     */
    private static final Map<Long, Entry>         BLOCKS   = new ConcurrentHashMap<>();
    /**
     * Entity entries keyed by entityKey(entityId, sections).
     */
    private static final Map<Long, Entry>         ENTITIES = new ConcurrentHashMap<>();
    /**
     * Outstanding requests by id; onReply removes the matching one to learn which section set a
     * reply answers.
     */
    private static final Map<Integer, Request>    REQUESTS = new ConcurrentHashMap<>();
    /**
     * Entity ids waiting to be batched, grouped by section set; entity() fills it and flush drains
     * it.
     */
    private static final Map<Integer, Set<Integer>> PENDING = new ConcurrentHashMap<>();
    /**
     * Time of the last flush per section set, for the FLUSH_MS throttle.
     */
    private static final Map<Integer, Long>       FLUSHED  = new ConcurrentHashMap<>();

    /**
     * Added to the hub's listener list once, when ready() first finds the hub.
     */
    private static final BiConsumer<String, Object[]> LISTENER = BridgeClient::onReply;

    private static final boolean DEBUG = Boolean.getBoolean("repeater.debug");
    private static final Logger  LOG   = LogManager.getLogger("Server Data Bridge client");

    /** The id of the mod using the client, used as log prefix. */
    private static String mod = "?";
    /** The exchange shared by all mods; Null until it has been found. */
    private static Map<String, Object> hub;

    /**
     * The last connection object seen by ready(), compared by identity to detect a new connection.
     */
    private static Object  connection;
    /**
     * The server's hello_reply data, written by onReply; null until a matching reply arrives and
     * again after reset.
     */
    private static volatile Map<String, Object> info;
    /**
     * Time and count of hellos sent on this connection; ready() stops after three.
     */
    private static long    helloAt;
    private static int     hellos;
    /**
     * Lets prune run at most about once per second.
     */
    private static long    prunedAt;
    /**
     * lastCanSend is only used to log changes in debug mode; used marks the first call for the
     * debug log.
     */
    private static boolean lastCanSend, used;

    private BridgeClient() {
    }

    /**
     * Prepares the client channels. A failure is logged, never thrown.
     *
     * @param modId The calling mod's id (log prefix).
     */
    public static void init(String modId) {
        mod = modId;
        try {
            // Runtime failures and linkage errors while setting up the channels both end in the
            // warning below, so init never throws them.
            BridgeLoader.init(modId);
            if (DEBUG) {
                LOG.info("[{} bridge] init: hub {}",
                        mod, BridgeHub.find() == null ? "not created (Server Data Bridge creates it later)" : "ready");
            }
        } catch (RuntimeException | LinkageError e) {
            // Connections must still work without the bridge.
            LOG.warn("[{} bridge] Could not set up the Server Data Bridge channels: {}", mod, e.toString());
        }
    }

    /** Whether the connected server runs Server Data Bridge with its data service turned on. */
    public static boolean active() {
        // ready() also runs the per-connection upkeep (reset, hello, prune), so every public query
        // advances that cycle.
        if (!ready()) {
            return false;
        }
        Map<String, Object> current = info;
        // The enabled value may be a number or a boolean; truthy accepts either.
        return current != null && truthy(current.get("enabled"));
    }

    /** Whether {@code feature} (one of the server's promised names) is turned on on the connected server. */
    public static boolean has(String feature) {
        // Read after active(), whose hello may be answered before it returns.
        Map<String, Object> current = info();
        // True only when the info reply carries a features list that contains this exact name.
        return current != null && current.get("features") instanceof List<?> list && list.contains(feature);
    }

    /** The {@code info} reply, when the connected server speaks protocol 1; For example {@code features}. */
    public static Map<String, Object> info() {
        // Null while no matching hello reply has arrived or while the server's service is
        // disabled.
        return active() ? info : null;
    }

    /**
     * A block's data, parsed into read-only Java objects, for {@code pos} and {@code sections}.
     *
     * <p>Mods may call this every frame: a request is only sent when the cached answer is due for a refresh.
     *
     * @return The bridge's block compound, or {@code null} when no fresh answer is cached yet.
     *         Item-bearing sections arrive as {@link List}s of {@link net.minecraft.world.item.ItemStack}s.
     */
    public static Map<String, Object> block(BlockPos pos, int sections) {
        if (!active()) {
            return null;
        }
        long now = System.currentTimeMillis();
        // The key mixes the position and the section flags; for example, sections 0x3 at a
        // position whose asLong is 10 gives 10 * 31 + 3 = 313.
        Entry entry = BLOCKS.computeIfAbsent(pos.asLong() * 31 + sections, key -> new Entry());
        // Refreshing usedAt keeps the entry from being pruned while the caller keeps asking.
        entry.usedAt = now;
        // A new entry has requestedAt 0 and is therefore due at once. After that it refreshes at
        // 500 ms when answered and retries after 2000 ms while waiting.
        if (entry.due(now)) {
            int id = nextId();
            // Records the sections under the id, because the reply carries only id, pos and data
            // and must be mapped back to this entry's key.
            REQUESTS.put(id, new Request(sections, now));
            entry.requestedAt = now;
            entry.waiting = true;
            // Sends an immutable position, so later changes to a mutable caller position do not
            // alter the request.
            send("block", id, pos.immutable(), sections);
        }
        // Returns cached data even while a refresh is pending, as long as it arrived less than
        // KEEP_MS ago.
        return entry.fresh(now);
    }

    /**
     * An entity's data, parsed into Java objects, for the entity {@code entityId} and {@code sections}.
     * Requests are gathered and sent in batches at most every {@link #FLUSH_MS} per section set.
     *
     * <p>Mods may call this every frame; answers are cached ({@link #REFRESH_MS}, {@link #TIMEOUT_MS}).
     *
     * @return The bridge's entity compound, or {@code null} when no fresh answer is cached yet.
     *         Item-bearing sections arrive as {@link List}s of {@link net.minecraft.world.item.ItemStack}s.
     */
    public static Map<String, Object> entity(int entityId, int sections) {
        if (!active()) {
            return null;
        }
        long now = System.currentTimeMillis();
        // For example, entity 5 with sections 0x3 uses key 5 << 8 | 3 = 1283.
        Entry entry = ENTITIES.computeIfAbsent(entityKey(entityId, sections), key -> new Entry());
        entry.usedAt = now;
        if (entry.due(now)) {
            entry.requestedAt = now;
            entry.waiting = true;
            // Only queues the id; the request goes out in a batch from flush.
            PENDING.computeIfAbsent(sections, key -> ConcurrentHashMap.newKeySet()).add(entityId);
        }
        // Flushes every queue on each call, not only this entity's section set.
        flush(now);
        return entry.fresh(now);
    }

    /** Sends the pending entity ids, split into batches of the server's {@code max_entities}. */
    private static void flush(long now) {
        for (Map.Entry<Integer, Set<Integer>> pending : PENDING.entrySet()) {
            Set<Integer> ids = pending.getValue();
            int sections = pending.getKey();
            // Skips empty queues and those flushed less than 100 ms ago; a set never flushed
            // defaults to time 0 and passes.
            if (ids.isEmpty() || now - FLUSHED.getOrDefault(sections, 0L) < FLUSH_MS) {
                continue;
            }
            FLUSHED.put(sections, now);
            // Copies the queue so the batches are cut from a fixed list.
            List<Integer> all = new ArrayList<>(ids);
            ids.removeAll(all); // Ids marked meanwhile must not vanish.
            // The batch size comes from the server's max_entities, clamped to 1..256, with 64 when
            // it is missing or not a number. For example, 150 ids with the default go out as 64,
            // 64 and 22, each batch with its own request id.
            int max = Math.max(1, Math.min(BridgeWire.MAX_ENTITY_IDS, number(info == null ? null : info.get("max_entities"), 64)));
            for (int from = 0; from < all.size(); from += max) {
                int id = nextId();
                // Each batch gets its own Request, so every reply can find its section set.
                REQUESTS.put(id, new Request(sections, now));
                // The sublist is copied, so the sent list does not depend on the local list.
                send("entities", id, sections, new ArrayList<>(all.subList(from, Math.min(all.size(), from + max))));
            }
        }
    }

    // -- activation cycle ------------------------------------------------------------------------

    /**
     * Tests the conditions, resets on a new connection and sends a {@code "hello"} for protocol
     * {@value #PROTOCOL} up to three times until the server answers.
     *
     * <p>Returns true only when:
     *         <ul>
     *             <li>A connection to a server exists
     *             <li>The hub is present
     *             <li>The server accepts this client's bridge packets
     *         </ul>
     *
     *         @see BridgeHub#find()
     */
    private static boolean ready() {
        Minecraft mc = Minecraft.getInstance();
        Object current = mc.getConnection();
        // A new or closed connection resets all caches and hello state, so data and pending
        // requests from the previous server are dropped.
        if (current != connection) {
            connection = current;
            reset();
            lastCanSend = false;
        }
        if (current == null) {
            return false;
        }
        if (DEBUG && !used) {
            used = true;
            LOG.info("[{} bridge] first bridge call; hub {}", mod, BridgeHub.find() == null ? "missing" : "found");
        }
        // Looks the hub up again on every call until it exists. Once found, the listener is added
        // and the lookup stops; reset does not clear it.
        if (hub == null) {
            hub = BridgeHub.find();
            if (hub == null) {
                return false;
            }
            listeners(hub).add(LISTENER);
        }
        // A missing or non-supplier canSend entry counts as false.
        boolean canSend = hub.get("canSend") instanceof BooleanSupplier supplier && supplier.getAsBoolean();
        if (DEBUG && canSend != lastCanSend) {
            LOG.info("[{} bridge] server accepts the bridge channels: {}", mod, canSend);
        }
        lastCanSend = canSend;
        if (!canSend) {
            return false;
        }
        long now = System.currentTimeMillis();
        // helloAt starts at 0, so the first hello goes out at once and later ones wait more than
        // KEEP_MS. After three unanswered hellos the connection stays inactive.
        if (info == null && hellos < 3 && now - helloAt > KEEP_MS) {
            helloAt = now;
            hellos++;
            send("hello", PROTOCOL);
        }
        if (now - prunedAt > 1_000) {
            prunedAt = now;
            prune(now);
        }
        return true;
    }

    /**
     * Removes entries and requests idle for more than 10 seconds, bounding the maps when positions
     * or entities are no longer asked for.
     */
    private static void prune(long now) {
        BLOCKS.values().removeIf(entry -> now - entry.usedAt > KEEP_MS * 2);
        ENTITIES.values().removeIf(entry -> now - entry.usedAt > KEEP_MS * 2);
        REQUESTS.values().removeIf(request -> now - request.sentAt > KEEP_MS * 2);
    }

    /**
     * Leaves hub and listener in place; they stay registered across connections.
     */
    private static void reset() {
        BLOCKS.clear();
        ENTITIES.clear();
        REQUESTS.clear();
        PENDING.clear();
        FLUSHED.clear();
        info = null;
        helloAt = 0;
        hellos = 0;
    }

    @SuppressWarnings("unchecked")
    private static List<BiConsumer<String, Object[]>> listeners(Map<String, Object> hub) {
        // Relies on the hub holding the listener list under listeners, as BridgeHub documents.
        return (List<BiConsumer<String, Object[]>>) hub.get("listeners");
    }

    /**
     * Ids come from the hub's shared counter, so requests from all clients of the hub get distinct
     * ids. Needs hub non-null, which callers ensure through ready(). The 30-bit mask keeps ids
     * non-negative after overflow; for example, 0x40000005 gives 5.
     */
    private static int nextId() {
        // Kept non-negative.
        return ((AtomicInteger) hub.get("ids")).incrementAndGet() & 0x3FFFFFFF;
    }

    /**
     * The argument order per channel must match what BridgeMessages.request reads.
     */
    private static void send(String channel, Object... args) {
        if (DEBUG && !channel.equals("hello")) {
            LOG.info("[{} bridge] send {} {}", mod, channel, Arrays.deepToString(args));
        }
        // Without a send consumer in the hub, the message is dropped.
        if (hub != null && hub.get("send") instanceof BiConsumer<?, ?> send) {
            ((BiConsumer<String, Object[]>) send).accept(channel, args);
        }
    }

    /**
     * Called by BridgeHub.dispatch for every reply, including replies to other clients of the hub;
     * their ids are not in REQUESTS and are skipped below.
     */
    private static void onReply(String channel, Object[] args) {
        long now = System.currentTimeMillis();
        switch (channel) {
            case "hello_reply" -> {
                int protocol = (int) args[0];
                // Only the first matching reply sets info; later hello replies on the same
                // connection are ignored.
                if (info == null && protocol == PROTOCOL) {
                    // Server info is converted without item decoding.
                    info = BridgeNbt.toMap(args[1], false);
                    LOG.info("[{} bridge] Server has Server Data Bridge (protocol {}), enabled: {}, features: {}",
                            mod, protocol, truthy(info.get("enabled")), info.get("features"));
                } else if (info == null) {
                    LOG.info("[{} bridge] Server has Server Data Bridge protocol {}, this mod speaks {}: not used",
                            mod, protocol, PROTOCOL);
                }
            }
            case "block_reply" -> {
                Request request = REQUESTS.remove((int) args[0]);
                if (request == null) {
                    return; // Unknown or expired request.
                }
                if (DEBUG) {
                    LOG.info("[{} bridge] block_reply {} sections {}: {}",
                            mod, args[1], request.sections, args[2]);
                }
                // The reply's pos plus the request's sections rebuild the key used by block(); the
                // entry may be gone after prune or reset.
                Entry entry = BLOCKS.get(((BlockPos) args[1]).asLong() * 31 + request.sections);
                if (entry != null) {
                    entry.store(BridgeNbt.toMap(args[2], true), now);
                }
            }
            case "entities_reply" -> {
                Request request = REQUESTS.remove((int) args[0]);
                if (request == null) {
                    return; // Unknown or expired request.
                }
                if (DEBUG) {
                    LOG.info("[{} bridge] entities_reply sections {}: {}",
                            mod, request.sections, args[1]);
                }
                Map<String, Object> reply = BridgeNbt.toMap(args[1], true);
                if (!"ok".equals(reply.get("status")) || !(reply.get("entities") instanceof List<?> list)) {
                    return; // The unanswered entries retry after their timeout.
                }
                for (Object element : list) {
                    if (element instanceof Map<?, ?> compound) {
                        Entry entry = ENTITIES.get(
                                entityKey(number(compound.get("id"), 0), request.sections));
                        if (entry != null) {
                            entry.store((Map<String, Object>) compound, now);
                        }
                    }
                }
            }
            default -> {
            }
        }
    }

    private static long entityKey(int entityId, int sections) {
        // Puts the entity id in the high bits and the low 8 bits of sections in the bottom byte;
        // flags above 0xFF do not take part in the key.
        return (long) entityId << 8 | (sections & 0xFF);
    }

    /** Treats a non-zero number or {@code Boolean.TRUE} as {@code true}. */
    public static boolean truthy(Object value) {
        // For example, 1 and true give true, while 0, false and the string "true" give false.
        return value instanceof Number n && n.intValue() != 0 || Boolean.TRUE.equals(value);
    }

    /** Reads {@code value} as an int, or returns {@code fallback} if it is no number. */
    public static int number(Object value, int fallback) {
        // Numbers are narrowed with intValue, so 3.9 gives 3.
        return value instanceof Number n ? n.intValue() : fallback;
    }

    /** Reads {@code value} as a double, or returns {@code fallback} if it is no number. */
    public static double decimal(Object value, double fallback) {
        return value instanceof Number n ? n.doubleValue() : fallback;
    }

    /** A request sent to the server that awaits its reply. */
    private static final class Request {
        /**
         * Lets a reply, which carries only its id, be mapped to the entry key.
         */
        final int sections;
        /**
         * Read by prune to drop requests that never got a reply.
         */
        final long sentAt;

        Request(int sections, long sentAt) {
            this.sections = sections;
            this.sentAt = sentAt;
        }
    }

    /** The cached answer and request state for one block or entity with one set of sections. */
    private static final class Entry {
        volatile Map<String, Object> data;
        volatile long receivedAt, requestedAt, usedAt;
        volatile boolean waiting;

        /**
         * For example, an answered entry requested at t=1000 is due again at t=1500; a waiting one
         * is due only after t=3000.
         */
        boolean due(long now) {
            return waiting ? now - requestedAt > TIMEOUT_MS : now - requestedAt >= REFRESH_MS;
        }

        /**
         * A busy status clears waiting but keeps the old data and receivedAt. The entry is then
         * asked again 500 ms after its request, while the older data stays visible until it is 5 s
         * old.
         */
        void store(Map<String, Object> reply, long now) {
            waiting = false;
            if (!"busy".equals(reply.get("status"))) {
                data = reply;
                receivedAt = now;
            }
        }

        Map<String, Object> fresh(long now) {
            // Data older than KEEP_MS gives null even though the entry still holds it.
            return data != null && now - receivedAt < KEEP_MS ? data : null;
        }
    }
}
