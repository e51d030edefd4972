// Stand-in for the host class net.minecraft.nbt.StringTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A string tag. */
public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag valueOf(String data) {
        return new StringTag(data);
    }

    public String getAsString() {
        return this.data;
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeUTF(this.data);
    }

    @Override
    public StringTag copy() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof StringTag t && this.data.equals(t.data);
    }

    @Override
    public int hashCode() {
        return this.data.hashCode();
    }

    @Override
    public String toString() {
        // Always wraps the string in double quotes, unlike the host, which uses single quotes when
        // a double quote comes first in the string.
        return "\"" + this.data.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
