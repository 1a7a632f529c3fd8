// Stand-in for the game's CompoundTag: NBT values by name, in insertion order.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public int getIntOr(String key, int fallback) {
        return tags.get(key) instanceof NumericTag number ? number.box().intValue() : fallback;
    }

    @Override
    public String toString() {
        // Prints Java map form such as {key=1}, unlike the game, which prints SNBT such as
        // {key:1}.
        return tags.toString();
    }
}
