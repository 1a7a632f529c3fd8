/*
 * Keeps one exchange map in the JVM-wide system properties, so every mod bundling the bridge
 * client shares one send function, one listener list and one id counter. claim creates the map
 * once, find returns it to the clients, and dispatch fans each server reply out to every
 * registered listener. The map holds only JDK types, so any copy of the client can cast its
 * values.
 */
package dev.identify.bridge;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

public final class BridgeHub {

    /** The System property the exchange keeps its state in. */
    public static final String KEY = "dev.serverdatabridge.hub";

    /** The mod id of Server Data Bridge. */
    public static final String SDB_MOD_ID = "repeater";

    private BridgeHub() {
    }

    /**
     * Returns the exchange, or null when none has been claimed.
     *
     * <p>The hub is a {@code Map<String, Object>} holding only Java standard classes:
     * <ul>
     *     <li>{@code protocol}: What wire revision it speaks.
     *     <li>{@code send}: {@code BiConsumer<String, Object[]>}. Sends {@code (channel, args)} to the server.
     *     <li>{@code canSend}: {@code BooleanSupplier}. True when the server accepts the bridge channels.
     *     <li>{@code listeners}: {@code List<BiConsumer<String, Object[]>>}. Receive the server's replies.
     *     <li>{@code ids}: {@link AtomicInteger} counter for request ids.
     * </ul>
     */
    public static Map<String, Object> find() {
        // Any non-Map value under the key counts as no hub.
        Object hub = System.getProperties().get(KEY);
        return hub instanceof Map ? (Map<String, Object>) hub : null;
    }

    /**
     * Creates the hub, unless one already exists.
     *
     * @return The fresh hub, or null when one exists.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> claim(BiConsumer<String, Object[]> send, BooleanSupplier canSend) {
        // The check and the insertion happen under one lock on the Properties object, so two
        // concurrent claimers cannot both create a hub.
        synchronized (System.getProperties()) {
            if (System.getProperties().get(KEY) != null) {
                return null;
            }
            Map<String, Object> hub = new ConcurrentHashMap<>();
            hub.put("protocol", 1);
            hub.put("send", send);
            hub.put("canSend", canSend);
            // A copy-on-write list lets listeners be added while dispatch iterates over it.
            hub.put("listeners", new CopyOnWriteArrayList<BiConsumer<String, Object[]>>());
            hub.put("ids", new AtomicInteger());
            System.getProperties().put(KEY, hub);
            return hub;
        }
    }

    /**
     * Distributes a reply to the listeners of {@code hub}. A crashing listener must not take down the client's
     * packet thread.
     */
    @SuppressWarnings("unchecked")
    public static void dispatch(Map<String, Object> hub, String channel, Object... args) {
        // Listeners run in registration order. A RuntimeException in one is swallowed and the rest
        // still receive the reply, while Errors propagate.
        for (BiConsumer<String, Object[]> listener : (List<BiConsumer<String, Object[]>>) hub.get("listeners")) {
            try {
                listener.accept(channel, args);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
