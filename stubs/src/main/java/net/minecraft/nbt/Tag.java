// Stand-in for the host class net.minecraft.nbt.Tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A value in the named binary tag tree. */
public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    /** Accepted by CompoundTag.contains for any number type. */
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    /** Writes the payload (without the type id) in the binary NBT format. */
    void write(DataOutput output) throws IOException;

    /** A deep copy. */
    Tag copy();
}
