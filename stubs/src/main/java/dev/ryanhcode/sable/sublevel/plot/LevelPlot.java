// Stand-in for the host class dev.ryanhcode.sable.sublevel.plot.LevelPlot.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;

import net.minecraft.core.BlockPos;

/**
 * A square column of the parent level, far from the playable area, that holds one sub-level's
 * blocks. Plot n is centred on x = ORIGIN + n * SIZE, z = ORIGIN; it spans SIZE blocks in x and z
 * and the full height.
 */
public class LevelPlot {
    public static final int ORIGIN = 20_000_000;
    public static final int SIZE = 2048;

    private final BlockPos centerBlock;
    private final BoundingBox3i boundingBox;

    /** Plot number index, its block box starting as just the centre block at height centerY. */
    public LevelPlot(int index, int centerY) {
        this.centerBlock = new BlockPos(ORIGIN + index * SIZE, centerY, ORIGIN);
        this.boundingBox = new BoundingBox3i(centerBlock.getX(), centerY, centerBlock.getZ(),
                centerBlock.getX(), centerY, centerBlock.getZ());
    }

    /** A copy of another plot (same place, same block box). */
    public LevelPlot(LevelPlot other) {
        this.centerBlock = other.centerBlock;
        this.boundingBox = new BoundingBox3i(other.boundingBox);
    }

    /** The plot block the sub-level was assembled around. */
    public BlockPos getCenterBlock() {
        return centerBlock;
    }

    /** Box of the blocks placed in the plot, in the parent level's block coordinates. */
    public BoundingBox3ic getBoundingBox() {
        return boundingBox;
    }

    /** Grows the block box to hold the given plot block. */
    public void expandTo(BlockPos pos) {
        boundingBox.expandTo(pos.getX(), pos.getY(), pos.getZ());
    }

    /** True when the plot column holds the given block position. */
    public boolean contains(BlockPos pos) {
        return contains(pos.getX() + 0.5, pos.getZ() + 0.5);
    }

    /** True when the plot column holds the given point (x, z). */
    public boolean contains(double x, double z) {
        double half = SIZE / 2.0;
        return x >= centerBlock.getX() - half && x < centerBlock.getX() + half
                && z >= centerBlock.getZ() - half && z < centerBlock.getZ() + half;
    }
}
