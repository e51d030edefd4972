// Stand-in for the host class net.minecraft.world.level.chunk.LevelChunk.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** One loaded 16x16 column: its non-air block states and its block entities. */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() {
        return this.level;
    }

    public ChunkPos getPos() {
        return this.pos;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = this.states.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Stores the state and returns the previous one. */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        BlockPos key = pos.immutable();
        BlockState old = state.isAir() ? this.states.remove(key) : this.states.put(key, state);
        this.unsaved = true;
        return old == null ? Blocks.AIR.defaultBlockState() : old;
    }

    /** The non-air block states of this chunk by position (for the host, which sends chunks to clients). */
    public Map<BlockPos, BlockState> getBlockStates() {
        return java.util.Collections.unmodifiableMap(this.states);
    }

    /** The block entities of this chunk by position (a live view). */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return this.blockEntities;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return this.blockEntities.get(pos);
    }

    /**
     * The y of the highest block of the column (local x, z in 0..15) that the heightmap type
     * counts, or one below the build range when there is none.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = this.level.getMaxBuildHeight() - 1; y >= this.level.getMinBuildHeight(); y--) {
            p.set(this.pos.getMinBlockX() + (x & 15), y, this.pos.getMinBlockZ() + (z & 15));
            if (type.isOpaque().test(this.getBlockState(p))) return y;
        }
        return this.level.getMinBuildHeight() - 1;
    }

    public void setUnsaved(boolean unsaved) {
        this.unsaved = unsaved;
    }
}
