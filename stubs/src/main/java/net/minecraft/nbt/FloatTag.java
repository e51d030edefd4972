// Stand-in for the host class net.minecraft.nbt.FloatTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A float tag. */
public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        super(data);
        this.data = data;
    }

    /**
     * Makes a new tag on each call; the game shares one zero tag.
     */
    public static FloatTag valueOf(float data) {
        return new FloatTag(data);
    }

    @Override
    public byte getId() {
        return TAG_FLOAT;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeFloat(this.data);
    }

    @Override
    public FloatTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return print("f");
    }
}
