/*
 * Converts NBT compounds received from the bridge into unmodifiable Java maps and lists, so mods
 * need no NBT types. The public toMap picks the registry lookup, which decides whether item fields
 * are decoded. The private toMap walks a compound's keys, sending item keys to items or stack and
 * everything else through toJava, which recurses back into toMap for nested compounds. Once a
 * registry lookup is present, item decoding applies at every nesting depth.
 */
package dev.identify.bridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

final class BridgeNbt {

    private BridgeNbt() {
    }

    /**
     * Turns an NBT compound coming off the bridge into read-only Java objects: Nested compounds into
     * {@link Map}s, lists into {@link List}s, numbers boxed, strings as {@link String}s.
     *
     * <p>With {@code decodeItems} and a loaded level, {@code items} lists become lists of {@link ItemStack}s
     * indexed by slot, and {@code book}, {@code record} and {@code item} fields become single {@link ItemStack}s.
     * Anything that is no compound gives an empty map.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toMap(Object tag, boolean decodeItems) {
        if (tag instanceof CompoundTag compound) {
            // Without decodeItems, or with no level loaded, registries is null and item fields
            // stay plain maps.
            return toMap(compound, decodeItems ? registries() : null);
        }
        return Collections.emptyMap();
    }

    private static HolderLookup.Provider registries() {
        Minecraft mc = Minecraft.getInstance();
        // Registries come from the current client level; decoding item stacks needs them.
        return mc.level == null ? null : mc.level.registryAccess();
    }

    private static Map<String, Object> toMap(CompoundTag tag, HolderLookup.Provider registries) {
        // LinkedHashMap keeps the compound's key order.
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : tag.keySet()) {
            var value = tag.get(key);
            Object converted;
            // Only an items key holding a list is decoded; the sibling size key sets the minimum
            // list length.
            if (registries != null && key.equals("items") && value instanceof ListTag list) {
                converted = items(list, tag.getIntOr("size", 0), registries);
            } else if (registries != null && (key.equals("book") || key.equals("record")
                    || key.equals("item"))) {
                // Whole-stack references.
                converted = stack(value, registries);
            } else {
                // Used for all other keys, and for every key when registries is null.
                converted = toJava(value, registries);
            }
            map.put(key, converted);
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * Tag types not handled below give null.
     */
    private static Object toJava(Tag tag, HolderLookup.Provider registries) {
        Object converted = null;
        if (tag instanceof CompoundTag compound) {
            converted = toMap(compound, registries);
        } else if (tag instanceof ListTag list) {
            List<Object> out = new ArrayList<>(list.size());
            for (Tag element : list) {
                out.add(toJava(element, registries));
            }
            converted = Collections.unmodifiableList(out);
        } else if (tag instanceof NumericTag number) {
            // box() gives the boxed number of the tag's own numeric type.
            converted = number.box();
        } else if (tag instanceof StringTag string) {
            converted = string.value();
        } else if (tag instanceof IntArrayTag ints) {
            // Array tags come back as Java arrays, not as read-only lists.
            converted = ints.getAsIntArray();
        } else if (tag instanceof LongArrayTag longs) {
            converted = longs.getAsLongArray();
        } else if (tag instanceof ByteArrayTag bytes) {
            converted = bytes.getAsByteArray();
        }
        return converted;
    }

    /**
     * {@code items} sections arrive as sparse {@code [{"slot": s, "item": ...}]} lists. The result has
     * {@code size} or highest slot + 1 entries (at most 1024), empty slots filled with {@link ItemStack#EMPTY}.
     */
    private static List<ItemStack> items(ListTag list, int size, HolderLookup.Provider registries) {
        // Capacity starts at size and grows to the highest slot + 1; for example, size 9 with
        // slots 2 and 12 gives 13 entries. An entry without a slot reads -1 and adds nothing.
        int capacity = size;
        for (Tag entry : list) {
            if (entry instanceof CompoundTag stored) {
                capacity = Math.max(capacity, stored.getIntOr("slot", -1) + 1);
            }
        }
        // Clamped at 1024 so a large slot number cannot produce a huge list; slots beyond the
        // limit are skipped below.
        List<ItemStack> items = new ArrayList<>(Collections.nCopies(Math.min(capacity, 1024), ItemStack.EMPTY));
        for (Tag entry : list) {
            if (entry instanceof CompoundTag stored) {
                int slot = stored.getIntOr("slot", -1);
                if (slot >= 0 && slot < items.size()) {
                    items.set(slot, stack(stored.get("item"), registries));
                }
            }
        }
        return Collections.unmodifiableList(items);
    }

    /**
     * A missing tag, or one the codec cannot parse, becomes ItemStack.EMPTY instead of failing the
     * whole conversion.
     */
    private static ItemStack stack(Tag tag, HolderLookup.Provider registries) {
        if (tag == null) {
            return ItemStack.EMPTY;
        }
        return ItemStack.OPTIONAL_CODEC
                .parse(registries.createSerializationContext(NbtOps.INSTANCE), tag)
                .result().orElse(ItemStack.EMPTY);
    }
}
