// Stand-in for the game's ItemStack: an item id and a count; OPTIONAL_CODEC reads {id, count}.
package net.minecraft.world.item;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Identifier.fromNamespaceAndPath("minecraft", "air"), 0);

    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            Optional<String> id = ops.get(input, "id").flatMap(ops::getStringValue);
            int count = ops.get(input, "count").flatMap(ops::getNumberValue).map(Number::intValue).orElse(1);
            return new DataResult<>(id.map(name -> {
                // An id with no colon gives no stack here, and no count range is checked, unlike
                // the game, which reads such an id in the minecraft namespace.
                String[] parts = name.split(":", 2);
                return parts.length == 2 ? new ItemStack(Identifier.fromNamespaceAndPath(parts[0], parts[1]), count) : null;
            }));
        }
    };

    private final Identifier id;
    private final int count;

    public ItemStack(Identifier id, int count) {
        this.id = id;
        this.count = count;
    }

    public Identifier id() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        // In this stub a minecraft:air stack with a positive count is not empty, unlike the game,
        // which treats air as empty.
        return count <= 0 || this == EMPTY;
    }

    public Component getHoverName() {
        return Component.translatable("item." + id.namespace() + "." + id.path());
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : count + " " + getHoverName().getString();
    }
}
