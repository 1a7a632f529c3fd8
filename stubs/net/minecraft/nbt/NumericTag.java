// Stand-in for the game's NumericTag: an NBT number.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    private final Number value;

    NumericTag(Number value) {
        this.value = value;
    }

    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
