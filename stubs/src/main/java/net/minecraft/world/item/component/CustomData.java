// Stand-in for the host class net.minecraft.world.item.component.CustomData.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

/** A stack's free-form tag; it keeps its own copy, so changes to a handed-out copy do not leak back. */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public CompoundTag copyTag() {
        return this.tag.copy();
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof CustomData data && this.tag.equals(data.tag);
    }

    @Override
    public int hashCode() {
        return this.tag.hashCode();
    }

    @Override
    public String toString() {
        return this.tag.toString();
    }
}
