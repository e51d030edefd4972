// Stand-in for the host class net.minecraft.nbt.DoubleTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A double tag. */
public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        super(data);
        this.data = data;
    }

    /**
     * Makes a new tag on each call; the game shares one zero tag.
     */
    public static DoubleTag valueOf(double data) {
        return new DoubleTag(data);
    }

    @Override
    public byte getId() {
        return TAG_DOUBLE;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeDouble(this.data);
    }

    @Override
    public DoubleTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return print("d");
    }
}
