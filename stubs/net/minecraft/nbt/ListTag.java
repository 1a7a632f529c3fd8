// Stand-in for the game's ListTag: an NBT list.
package net.minecraft.nbt;

import java.util.ArrayList;

public final class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return 9;
    }
}
