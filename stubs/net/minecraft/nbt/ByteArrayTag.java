// Stand-in for the game's ByteArrayTag: an NBT array of bytes.
package net.minecraft.nbt;

public record ByteArrayTag(byte[] getAsByteArray) implements Tag {
    @Override
    public byte getId() {
        return 7;
    }
}
