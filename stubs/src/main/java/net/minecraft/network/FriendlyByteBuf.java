// Stand-in for the host class net.minecraft.network.FriendlyByteBuf.
package net.minecraft.network;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

/** Reads and writes game values over a netty ByteBuf, in the host's wire formats. */
public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        this.source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return this.source.readBoolean();
    }

    public FriendlyByteBuf writeInt(int value) {
        this.source.writeInt(value);
        return this;
    }

    public int readInt() {
        return this.source.readInt();
    }

    public FriendlyByteBuf writeFloat(float value) {
        this.source.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return this.source.readFloat();
    }

    public FriendlyByteBuf writeDouble(double value) {
        this.source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return this.source.readDouble();
    }

    /** A variable-length int: seven bits a byte, low bits first, high bit set while more follow. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            this.source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        this.source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            // Throws IllegalStateException here, where the host throws a plain RuntimeException
            // for a VarInt longer than five bytes.
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            b = this.source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    /** A string as its UTF-8 byte count (VarInt) followed by the bytes; at most 32767 characters. */
    public FriendlyByteBuf writeUtf(String value) {
        if (value.length() > MAX_STRING_LENGTH) {
            // Throws IllegalArgumentException here, where the host throws netty's
            // EncoderException.
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + MAX_STRING_LENGTH + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        this.source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        // Every failure in this method throws IllegalStateException, where the host throws netty's
        // DecoderException.
        int length = readVarInt();
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (length > MAX_STRING_LENGTH * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + MAX_STRING_LENGTH * 3 + ")");
        }
        if (length > this.source.readableBytes()) {
            throw new IllegalStateException("Not enough bytes in buffer, expected " + length + ", but got " + this.source.readableBytes());
        }
        byte[] bytes = new byte[length];
        this.source.readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > MAX_STRING_LENGTH) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + MAX_STRING_LENGTH + ")");
        }
        return value;
    }

    public FriendlyByteBuf writeUUID(UUID value) {
        this.source.writeLong(value.getMostSignificantBits());
        this.source.writeLong(value.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(this.source.readLong(), this.source.readLong());
    }

    /** A block position packed into one long. */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        this.source.writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(this.source.readLong());
    }

    /** A tag in binary NBT form; null is written as an end tag. */
    public FriendlyByteBuf writeNbt(Tag tag) {
        try {
            NbtIo.writeAnyTag(tag, new ByteBufOutputStream(this.source));
        } catch (IOException e) {
            // Wrapped as UncheckedIOException here, where the host throws netty's
            // EncoderException.
            throw new UncheckedIOException("Failed to write NBT", e);
        }
        return this;
    }

    /** The compound written by writeNbt, or null when an end tag was written. */
    public CompoundTag readNbt() {
        Tag tag;
        try {
            // Reads with no byte quota, unlike the host, which caps the size of a received tag.
            tag = NbtIo.readAnyTag(new ByteBufInputStream(this.source));
        } catch (IOException e) {
            // Wrapped as UncheckedIOException here, where the host throws netty's
            // DecoderException.
            throw new UncheckedIOException("Failed to read NBT", e);
        }
        if (tag != null && !(tag instanceof CompoundTag)) {
            throw new IllegalStateException("Expected a compound tag, got " + tag);
        }
        return (CompoundTag) tag;
    }
}
