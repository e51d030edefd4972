// Stand-in for the host class net.minecraft.nbt.NbtUtils.
package net.minecraft.nbt;

import java.util.Optional;

import net.minecraft.core.BlockPos;

/** Conversions between game values and tags. */
public final class NbtUtils {
    private NbtUtils() {
    }

    /** A block position as an int array [x, y, z]. */
    public static Tag writeBlockPos(BlockPos pos) {
        return new IntArrayTag(new int[] {pos.getX(), pos.getY(), pos.getZ()});
    }

    /** The position stored under the key as an int array of length 3, if there is one. */
    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        if (tag.get(key) instanceof IntArrayTag t && t.size() == 3) {
            int[] a = t.getAsIntArray();
            return Optional.of(new BlockPos(a[0], a[1], a[2]));
        }
        return Optional.empty();
    }
}
