// Stand-in for the host class net.minecraft.nbt.CompoundTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Named tags. Getters give 0, false, or an empty tag when the key is absent or of another type. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    /**
     * Keeps entries in insertion order, which write and toString follow; the game's compound uses
     * a hash map, so its order differs.
     */
    public CompoundTag() {
        this(new LinkedHashMap<>());
    }

    private CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public boolean isEmpty() {
        return this.tags.isEmpty();
    }

    /** Puts a tag under the key; returns the tag it replaced, if any. */
    public Tag put(String key, Tag tag) {
        if (tag == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return this.tags.put(key, tag);
    }

    public Tag get(String key) {
        return this.tags.get(key);
    }

    public void putInt(String key, int value) {
        this.tags.put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        this.tags.put(key, LongTag.valueOf(value));
    }

    public void putFloat(String key, float value) {
        this.tags.put(key, FloatTag.valueOf(value));
    }

    public void putDouble(String key, double value) {
        this.tags.put(key, DoubleTag.valueOf(value));
    }

    public void putString(String key, String value) {
        this.tags.put(key, StringTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        this.tags.put(key, ByteTag.valueOf((byte) (value ? 1 : 0)));
    }

    /** Stores the UUID as four ints, most significant first. */
    public void putUUID(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        this.tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public boolean hasUUID(String key) {
        return this.tags.get(key) instanceof IntArrayTag t && t.size() == 4;
    }

    public UUID getUUID(String key) {
        Tag tag = this.tags.get(key);
        if (!(tag instanceof IntArrayTag t) || t.size() != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of length 4, but found " + tag);
        }
        int[] a = t.getAsIntArray();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    private byte getTagType(String key) {
        Tag tag = this.tags.get(key);
        return tag == null ? 0 : tag.getId();
    }

    public boolean contains(String key) {
        return this.tags.containsKey(key);
    }

    /** True when the key holds a tag of that type id; 99 accepts any number. */
    public boolean contains(String key, int type) {
        int id = getTagType(key);
        if (id == type) return true;
        return type == TAG_ANY_NUMERIC && this.tags.get(key) instanceof NumericTag;
    }

    public int getInt(String key) {
        return this.tags.get(key) instanceof NumericTag n ? n.getAsInt() : 0;
    }

    public long getLong(String key) {
        return this.tags.get(key) instanceof NumericTag n ? n.getAsLong() : 0L;
    }

    public float getFloat(String key) {
        return this.tags.get(key) instanceof NumericTag n ? n.getAsFloat() : 0.0F;
    }

    public double getDouble(String key) {
        return this.tags.get(key) instanceof NumericTag n ? n.getAsDouble() : 0.0;
    }

    public String getString(String key) {
        return this.tags.get(key) instanceof StringTag t ? t.getAsString() : "";
    }

    public boolean getBoolean(String key) {
        return this.tags.get(key) instanceof NumericTag n && n.getAsByte() != 0;
    }

    /** The compound under the key, or a new empty one (not stored) when there is none. */
    public CompoundTag getCompound(String key) {
        return this.tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under the key if its elements have the given type id (or it is empty); else a new empty list. */
    public ListTag getList(String key, int elementType) {
        if (this.tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public void remove(String key) {
        this.tags.remove(key);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> e : this.tags.entrySet()) {
            output.writeByte(e.getValue().getId());
            output.writeUTF(e.getKey());
            e.getValue().write(output);
        }
        output.writeByte(TAG_END);
    }

    @Override
    public CompoundTag copy() {
        Map<String, Tag> copied = new LinkedHashMap<>();
        this.tags.forEach((k, v) -> copied.put(k, v.copy()));
        return new CompoundTag(copied);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof CompoundTag c && this.tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return this.tags.hashCode();
    }

    @Override
    public String toString() {
        // Keys print unquoted and in map order; the game's string form sorts keys and quotes those
        // that need it.
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : this.tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
