// Stand-in for the host class net.minecraft.nbt.IntTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A int tag. */
public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        super(data);
        this.data = data;
    }

    /**
     * Makes a new tag on each call; the game caches small values.
     */
    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(this.data);
    }

    @Override
    public IntTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return print("");
    }
}
