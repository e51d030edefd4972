// Stand-in for the host class net.minecraft.world.level.chunk.ChunkSource.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

/** The chunks of one level that are in memory. */
public class ChunkSource {
    protected final Level level;

    public ChunkSource(Level level) {
        this.level = level;
    }

    /** The chunk if it is loaded, else null (never loads it). */
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return this.level.getLoadedChunk(chunkX, chunkZ);
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return this.getChunkNow(chunkX, chunkZ) != null;
    }
}
