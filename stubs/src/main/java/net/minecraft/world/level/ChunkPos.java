// Stand-in for the host class net.minecraft.world.level.ChunkPos.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** A 16x16 column position. */
public class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public long toLong() {
        return asLong(this.x, this.z);
    }

    public int getMinBlockX() {
        return this.x << 4;
    }

    public int getMinBlockZ() {
        return this.z << 4;
    }

    /** The middle block of the chunk at y 0. */
    public BlockPos getWorldPosition() {
        return new BlockPos(this.getMinBlockX() + 8, 0, this.getMinBlockZ() + 8);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos c && c.x == this.x && c.z == this.z;
    }

    @Override
    public int hashCode() {
        // Hashes the packed long, so values differ from the game's own mixing formula.
        return Long.hashCode(this.toLong());
    }

    @Override
    public String toString() {
        return "[" + this.x + ", " + this.z + "]";
    }
}
