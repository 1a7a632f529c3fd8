// Stand-in for the bridge's server: decodes the serverbound bridge bytes and answers hello, block
// and entities with data it computes from the host's level and the entities the host adds. It is
// in the bridge's package only to use BridgeWire and BridgeIds.
package dev.identify.bridge;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class BridgeServer {
    private final Level level;
    private final int maxEntities;
    private final BiConsumer<Identifier, byte[]> client;
    private final Queue<Object> requests = new ConcurrentLinkedQueue<>();
    private final Map<Integer, Mob> mobs = new HashMap<>();

    /** A living entity of the host's world: its id, type, health and carried items. */
    public record Mob(int id, String type, double health, double maxHealth, List<ItemStack> items) {
    }

    public BridgeServer(Level level, int maxEntities, BiConsumer<Identifier, byte[]> client) {
        this.level = level;
        this.maxEntities = maxEntities;
        this.client = client;
    }

    /** A connection that accepts the serverbound bridge channels and queues what arrives. */
    public ClientPacketListener connect() {
        Set<Identifier> channels = Stream.of(BridgeWire.SERVERBOUND).map(BridgeIds::of).collect(Collectors.toSet());
        return new ClientPacketListener(channels, (id, bytes) ->
                requests.add(BridgeWire.read(id.path(), new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes)))));
    }

    public void addEntity(Mob mob) {
        mobs.put(mob.id(), mob);
    }

    /** One server tick: answers every queued request. */
    public void tick() {
        for (Object request; (request = requests.poll()) != null; ) {
            Object reply = answer(request);
            ByteBuf bytes = Unpooled.buffer();
            BridgeWire.write(new FriendlyByteBuf(bytes), reply);
            client.accept(BridgeIds.of(BridgeWire.channel(reply)), ByteBufUtil.getBytes(bytes));
        }
    }

    private Object answer(Object request) {
        if (request instanceof BridgeWire.Hello) {
            CompoundTag info = new CompoundTag();
            info.put("enabled", ByteTag.valueOf((byte) 1));
            info.put("features", strings("blocks", "entities"));
            info.putInt("max_entities", maxEntities);
            return new BridgeWire.HelloReply(1, info);
        }
        if (request instanceof BridgeWire.Block block) {
            CompoundTag data = new CompoundTag();
            BlockEntity blockEntity = level.getBlockEntity(block.pos());
            if (blockEntity instanceof Container container) {
                if ((block.sections() & BridgeClient.BLOCK_ITEMS) != 0) {
                    items(data, container);
                }
                if ((block.sections() & BridgeClient.BLOCK_STORAGE) != 0) {
                    CompoundTag storage = new CompoundTag();
                    int used = 0;
                    for (int slot = 0; slot < container.getContainerSize(); slot++) {
                        used += container.getItem(slot).isEmpty() ? 0 : 1;
                    }
                    storage.putInt("used", used);
                    storage.putInt("total", container.getContainerSize());
                    data.put("storage", storage);
                }
            }
            if (blockEntity != null && (block.sections() & BridgeClient.BLOCK_PROGRESS) != 0) {
                Integer done = intField(blockEntity, "cookTime"), total = intField(blockEntity, "cookTimeTotal");
                if (done != null && total != null && total > 0) {
                    data.put("progress", DoubleTag.valueOf((double) done / total));
                }
            }
            return new BridgeWire.BlockReply(block.requestId(), block.pos(), data);
        }
        BridgeWire.Entities entities = (BridgeWire.Entities) request;
        ListTag list = new ListTag();
        for (int id : entities.entityIds()) {
            Mob mob = mobs.get(id);
            if (mob == null) {
                continue;
            }
            CompoundTag entity = new CompoundTag();
            entity.putInt("id", id);
            entity.putString("type", mob.type());
            if ((entities.sections() & BridgeClient.ENTITY_HEALTH) != 0) {
                entity.put("health", DoubleTag.valueOf(mob.health()));
                entity.put("max_health", DoubleTag.valueOf(mob.maxHealth()));
            }
            if ((entities.sections() & BridgeClient.ENTITY_ITEMS) != 0) {
                items(entity, new Container() {
                    public int getContainerSize() {
                        return mob.items().size();
                    }

                    public ItemStack getItem(int slot) {
                        return mob.items().get(slot);
                    }
                });
            }
            list.add(entity);
        }
        CompoundTag data = new CompoundTag();
        data.putString("status", "ok");
        data.put("entities", list);
        return new BridgeWire.EntitiesReply(entities.requestId(), data);
    }

    /** The non-empty slots as {slot, item {id, count}} and the slot count as size. */
    private static void items(CompoundTag data, Container container) {
        ListTag items = new ListTag();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty()) {
                CompoundTag item = new CompoundTag();
                item.putString("id", stack.id().toString());
                item.putInt("count", stack.getCount());
                CompoundTag entry = new CompoundTag();
                entry.putInt("slot", slot);
                entry.put("item", item);
                items.add(entry);
            }
        }
        data.put("items", items);
        data.putInt("size", container.getContainerSize());
    }

    private static ListTag strings(String... values) {
        ListTag list = new ListTag();
        for (String value : values) {
            list.add(StringTag.valueOf(value));
        }
        return list;
    }

    private static Integer intField(Object object, String name) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.getInt(object);
            } catch (ReflectiveOperationException e) {
                // Looks in the superclass.
            }
        }
        return null;
    }
}
