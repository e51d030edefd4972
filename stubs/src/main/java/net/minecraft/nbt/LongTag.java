// Stand-in for the host class net.minecraft.nbt.LongTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A long tag. */
public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        super(data);
        this.data = data;
    }

    /**
     * Makes a new tag on each call; the game caches small values.
     */
    public static LongTag valueOf(long data) {
        return new LongTag(data);
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(this.data);
    }

    @Override
    public LongTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return print("L");
    }
}
