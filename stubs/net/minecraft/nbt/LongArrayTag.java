// Stand-in for the game's LongArrayTag: an NBT array of longs.
package net.minecraft.nbt;

public record LongArrayTag(long[] getAsLongArray) implements Tag {
    @Override
    public byte getId() {
        return 12;
    }
}
