// Stand-in for the host class net.minecraft.nbt.FloatTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A float tag. */
public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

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
    public long getAsLong() {
        return (long) Math.floor(this.data);
    }

    @Override
    public int getAsInt() {
        return net.minecraft.util.Mth.floor(this.data);
    }

    @Override
    public byte getAsByte() {
        return (byte) (net.minecraft.util.Mth.floor(this.data));
    }

    @Override
    public double getAsDouble() {
        return this.data;
    }

    @Override
    public float getAsFloat() {
        return (float) this.data;
    }

    @Override
    public String toString() {
        return this.data + "f";
    }
}
