// Stand-in for the game's Tag: an NBT value with its binary type id.
package net.minecraft.nbt;

public interface Tag {
    byte getId();
}
