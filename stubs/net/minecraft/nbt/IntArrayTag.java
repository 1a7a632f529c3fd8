// Stand-in for the game's IntArrayTag: an NBT array of ints.
package net.minecraft.nbt;

public record IntArrayTag(int[] getAsIntArray) implements Tag {
    @Override
    public byte getId() {
        return 11;
    }
}
