// Stand-in for the game's NbtIo: the binary NBT format, a type id byte before each value, named
// compound entries ended by a 0 byte and lists led by their element type and count.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {
    }

    /** Writes a nameless tag, or the end byte 0 for null. */
    public static void write(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag == null ? 0 : tag.getId());
        if (tag != null) {
            payload(tag, out);
        }
    }

    /** Reads what write wrote; null for the end byte. */
    public static Tag read(DataInput in) throws IOException {
        // No size or depth limit is kept here, unlike the game's reader, which counts bytes and
        // nesting against an NbtAccounter and fails past its limits.
        byte id = in.readByte();
        return id == 0 ? null : payload(id, in);
    }

    private static void payload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof CompoundTag compound) {
            for (String key : compound.keySet()) {
                out.writeByte(compound.get(key).getId());
                out.writeUTF(key);
                payload(compound.get(key), out);
            }
            out.writeByte(0);
        } else if (tag instanceof ListTag list) {
            out.writeByte(list.isEmpty() ? 0 : list.get(0).getId());
            out.writeInt(list.size());
            for (Tag element : list) {
                payload(element, out);
            }
        } else if (tag instanceof StringTag string) {
            out.writeUTF(string.value());
        } else if (tag instanceof ByteTag number) {
            out.writeByte(number.box().byteValue());
        } else if (tag instanceof IntTag number) {
            out.writeInt(number.box().intValue());
        } else if (tag instanceof LongTag number) {
            out.writeLong(number.box().longValue());
        } else if (tag instanceof DoubleTag number) {
            out.writeDouble(number.box().doubleValue());
        } else if (tag instanceof ByteArrayTag array) {
            out.writeInt(array.getAsByteArray().length);
            out.write(array.getAsByteArray());
        } else if (tag instanceof IntArrayTag array) {
            out.writeInt(array.getAsIntArray().length);
            for (int value : array.getAsIntArray()) {
                out.writeInt(value);
            }
        } else if (tag instanceof LongArrayTag array) {
            out.writeInt(array.getAsLongArray().length);
            for (long value : array.getAsLongArray()) {
                out.writeLong(value);
            }
        }
    }

    private static Tag payload(byte id, DataInput in) throws IOException {
        switch (id) {
            case 1: return ByteTag.valueOf(in.readByte());
            case 3: return IntTag.valueOf(in.readInt());
            case 4: return LongTag.valueOf(in.readLong());
            case 6: return DoubleTag.valueOf(in.readDouble());
            case 8: return StringTag.valueOf(in.readUTF());
            case 7: {
                byte[] values = new byte[in.readInt()];
                in.readFully(values);
                return new ByteArrayTag(values);
            }
            case 11: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new IntArrayTag(values);
            }
            case 12: {
                long[] values = new long[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readLong();
                return new LongArrayTag(values);
            }
            case 9: {
                byte type = in.readByte();
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) list.add(payload(type, in));
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                for (byte type; (type = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    compound.put(key, payload(type, in));
                }
                return compound;
            }
            // Ids 2 (short) and 5 (float) reach this throw in this stub, while the game reads
            // both.
            default: throw new IOException("Unknown NBT type " + id);
        }
    }
}
