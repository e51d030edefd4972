// Stand-in for the host class net.minecraft.nbt.NumericTag.
package net.minecraft.nbt;

/** A number tag, readable as any number type. */
public abstract class NumericTag implements Tag {
    protected NumericTag() {
    }

    public abstract long getAsLong();

    public abstract int getAsInt();

    public abstract byte getAsByte();

    public abstract double getAsDouble();

    public abstract float getAsFloat();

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
