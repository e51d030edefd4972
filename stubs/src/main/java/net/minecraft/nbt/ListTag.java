// Stand-in for the host class net.minecraft.nbt.ListTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags that all have one type. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** The type id of the elements (0 while the list is empty and untyped). */
    public int getElementType() {
        return this.type;
    }

    @Override
    public int size() {
        return this.list.size();
    }

    @Override
    public Tag get(int index) {
        return this.list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        checkType(tag);
        return this.list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        this.list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = this.list.remove(index);
        if (this.list.isEmpty()) this.type = 0;
        return removed;
    }

    private void checkType(Tag tag) {
        if (tag.getId() == 0) throw new UnsupportedOperationException("Invalid end tag in list");
        if (this.type == 0) {
            this.type = tag.getId();
        } else if (this.type != tag.getId()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + this.type);
        }
    }

    /** The compound at the index, or a new empty one when it is not a compound or out of range. */
    public CompoundTag getCompound(int index) {
        if (index >= 0 && index < this.list.size() && this.list.get(index) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(this.type);
        output.writeInt(this.list.size());
        for (Tag tag : this.list) tag.write(output);
    }

    @Override
    public ListTag copy() {
        ListTag copied = new ListTag();
        for (Tag t : this.list) copied.add(t.copy());
        return copied;
    }

    @Override
    public String toString() {
        return this.list.toString();
    }
}
