// Stand-in for the host class net.minecraft.nbt.NumericTag.
package net.minecraft.nbt;

import net.minecraft.util.Mth;

/** A number tag, readable as any number type; decimals round down to whole numbers. */
public abstract class NumericTag implements Tag {
    private final Number data;

    protected NumericTag(Number data) {
        this.data = data;
    }

    private boolean isDecimal() {
        return this.data instanceof Double || this.data instanceof Float;
    }

    public long getAsLong() {
        return isDecimal() ? (long) Math.floor(this.data.doubleValue()) : this.data.longValue();
    }

    public int getAsInt() {
        return isDecimal() ? Mth.floor(this.data.doubleValue()) : this.data.intValue();
    }

    public byte getAsByte() {
        return (byte) getAsInt();
    }

    public double getAsDouble() {
        return this.data.doubleValue();
    }

    public float getAsFloat() {
        return this.data.floatValue();
    }

    /** The number followed by the type's letter, as the host prints tags. */
    protected String print(String suffix) {
        return this.data + suffix;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof NumericTag n && n.getId() == getId() && n.getAsDouble() == getAsDouble()
                && n.getAsLong() == getAsLong();
    }

    @Override
    public int hashCode() {
        return Double.hashCode(getAsDouble()) * 31 + getId();
    }
}
