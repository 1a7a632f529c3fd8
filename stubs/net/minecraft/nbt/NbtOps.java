// Stand-in for the game's NbtOps: reads fields, numbers and strings of NBT tags.
package net.minecraft.nbt;

import java.util.Optional;

import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Optional<Tag> get(Tag input, String key) {
        return input instanceof CompoundTag compound ? Optional.ofNullable(compound.get(key)) : Optional.empty();
    }

    @Override
    public Optional<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag number ? Optional.of(number.box()) : Optional.empty();
    }

    @Override
    public Optional<String> getStringValue(Tag input) {
        return input instanceof StringTag string ? Optional.of(string.value()) : Optional.empty();
    }
}
