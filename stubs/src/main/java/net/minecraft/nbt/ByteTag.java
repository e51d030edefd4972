// Stand-in for the host class net.minecraft.nbt.ByteTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A byte tag. */
public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        super(data);
        this.data = data;
    }

    /**
     * Makes a new tag on each call; the game returns cached tags.
     */
    public static ByteTag valueOf(byte data) {
        return new ByteTag(data);
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(this.data);
    }

    @Override
    public ByteTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return print("b");
    }
}
