// Stand-in for the host class dev.ryanhcode.sable.api.SubLevelAssemblyHelper.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Turns blocks of a level into a new sub-level.
 */
public final class SubLevelAssemblyHelper {
    private SubLevelAssemblyHelper() {
    }

    /**
     * Moves the given blocks (with their block entity data) into a new plot of the same level and
     * returns the new sub-level, or null when none of the positions holds a block. The anchor block
     * lands on the plot's centre block; the pose places the plot so every block appears where it
     * was. The bounds are the selection's box in world coordinates.
     */
    public static ServerSubLevel assembleBlocks(ServerLevel level, BlockPos anchor, Iterable<BlockPos> blocks, BoundingBox3ic bounds) {
        Map<BlockPos, BlockState> states = new LinkedHashMap<>();
        for (BlockPos pos : blocks) {
            BlockPos p = pos.immutable();
            BlockState state = level.getBlockState(p);
            if (!state.isAir()) states.put(p, state);
        }
        if (states.isEmpty()) return null;

        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        ServerSubLevel subLevel = container.allocateSubLevel(anchor.getY());
        BlockPos center = subLevel.getPlot().getCenterBlock();
        int dx = center.getX() - anchor.getX();
        int dy = center.getY() - anchor.getY();
        int dz = center.getZ() - anchor.getZ();
        if (bounds != null) {
            subLevel.getPlot().expandTo(new BlockPos(bounds.minX() + dx, bounds.minY() + dy, bounds.minZ() + dz));
            subLevel.getPlot().expandTo(new BlockPos(bounds.maxX() + dx, bounds.maxY() + dy, bounds.maxZ() + dz));
        }

        HolderLookup.Provider registries = RegistryAccess.EMPTY;
        List<BlockPos> moved = new ArrayList<>();
        for (Map.Entry<BlockPos, BlockState> entry : states.entrySet()) {
            BlockPos from = entry.getKey();
            BlockPos to = from.offset(dx, dy, dz);
            BlockEntity oldBe = level.getBlockEntity(from);
            CompoundTag data = oldBe != null ? oldBe.saveWithoutMetadata(registries) : null;
            level.setBlock(to, entry.getValue(), 3);
            subLevel.getPlot().expandTo(to);
            if (data != null) {
                BlockEntity newBe = level.getBlockEntity(to);
                if (newBe != null) {
                    newBe.loadWithComponents(data, registries);
                    newBe.setChanged();
                }
            }
            moved.add(from);
        }
        // The old block entities go first, so removing the blocks drops no contents.
        for (BlockPos from : moved) {
            level.removeBlockEntity(from);
            level.setBlock(from, Blocks.AIR.defaultBlockState(), 3);
        }

        Vec3 anchorVec = Vec3.atCenterOf(anchor);
        subLevel.logicalPose().position().set(anchorVec.x, anchorVec.y, anchorVec.z);
        Vec3 centerVec = Vec3.atCenterOf(center);
        subLevel.logicalPose().rotationPoint().set(centerVec.x, centerVec.y, centerVec.z);
        subLevel.logicalPose().orientation().identity();
        return subLevel;
    }
}
