package com.evnobex.createarms.util;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Kinetic-shell hull traversal. Walks the straight line of flight from the vessel impact point through
 * whatever blocks lie behind the surface, spending the penetration budget (the shell keeps penetrating
 * while its remaining budget is at least the block's toughness), breaks the blocks it passed through and
 * then detonates {@code internalPower} as a blast at the deepest point reached.
 */
public final class ArmorPenetration {

    /** Sample step along the line of flight, in metres. */
    private static final double STEP = 0.35;
    // When CBC's block-armor data is present, each hull block costs `hardness` to break and the shell stops in the
    // first block whose `toughness` exceeds its remaining budget. Without CBC the cost is the vanilla destroy speed
    // and toughness is 0, so blocks are never toughness-gated.
    /** Hard cap on blocks traversed, to bound work against pathological vessels. */
    private static final int MAX_BLOCKS = 96;

    private static final float AIR_COST = 0.05f;

    private ArmorPenetration() {}

    /**
     * Walks the line of flight through the hull. Energy is spent per block (a solid block costs its hardness,
     * air costs a small fixed amount). The pierced blocks are broken afterwards, and {@code internalPower} is
     * applied as one explosion at the deepest point the shell reached.
     */
    public static void penetrate(ServerLevel level, Vec3 impact, Vec3 direction, float penetration, float internalPower) {
        if (level == null || impact == null || direction == null) return;
        // A zero-length direction cannot be normalized. The squared-length cutoff of 1e-6 rejects
        // any direction shorter than 0.001.
        if (direction.lengthSqr() < 1.0E-6D) return;
        Vec3 dir = direction.normalize();
        // If the shell stops on its first solid block, this stays at the impact point and the
        // blast goes off there.
        Vec3 lastPoint = impact; // deepest point reached — where the blast detonates
        float energy = penetration;

        Set<SableHelper.LevelBlock> toBreak = new LinkedHashSet<>();
        SableHelper.LevelBlock previous = null;
        double traveled = 0;
        // Only pierced solid blocks count toward MAX_BLOCKS. Air cells just drain AIR_COST each,
        // so a budget of 1 crosses about 20 air cells before running out.
        while (toBreak.size() < MAX_BLOCKS && energy > 0) {
            Vec3 point = impact.add(dir.scale(traveled));
            SableHelper.LevelBlock cell = SableHelper.blockAt(level, point);
            // STEP is shorter than a block, so several samples fall in the same cell (about three
            // per block along an axis). Skipping repeats charges each block only once.
            if (cell.equals(previous)) {
                traveled += STEP;
                continue;
            }
            previous = cell;
            // Block lookups and breaking both go through the cell's own level.
            BlockState state = cell.level().getBlockState(cell.pos());
                if (state.isAir()) {
                    energy -= AIR_COST;
                    lastPoint = point;
                    traveled += STEP;
                    continue;
                }
                float hardness = hardnessOf(cell.level(), state, cell.pos());
                // A negative destroy speed marks a block as unbreakable.
                if (hardness < 0) break; // unbreakable hull (bedrock) stops the shell
                // Toughness gate: the shell must carry enough energy to defeat this block's armour. Without CBC
                // armor data toughness is 0, so the block is ungated.
                float toughness = toughnessOf(cell.level(), state, cell.pos());
                if (energy < toughness) break; // not defeatable with the remaining energy — stop on the armour
                // The 0.1 floor makes even zero-hardness blocks drain the budget. For example, a
                // budget of 5 against hardness-2 blocks pierces two of them, and the third takes
                // the budget to -1.
                energy -= Math.max(0.1f, hardness);
                // A block costing more than the remaining budget stops the shell and is not
                // broken.
                if (energy < 0) break;
                toBreak.add(cell);
                lastPoint = point;
                traveled += STEP;
        }

        // Carve the pierced channel even when the shell then stops — it still punched the holes it crossed.
        for (SableHelper.LevelBlock cell : toBreak) {
            // Passing false means broken blocks drop nothing.
            cell.level().destroyBlock(cell.pos(), false);
        }
        if (internalPower > 0) {
            // ExplosionInteraction.NONE harms entities but breaks no blocks, so only the pierced
            // channel is carved.
            level.explode(null, lastPoint.x, lastPoint.y, lastPoint.z, internalPower, Level.ExplosionInteraction.NONE);
        }
    }

    /**
     * The lookup is attempted once per run. After a failure all three handles stay null and the
     * lookup is never retried.
     */
    private static boolean cbcLookupDone = false;
    private static java.lang.reflect.Method cbcGetProperties;
    private static java.lang.reflect.Method cbcHardness;
    private static java.lang.reflect.Method cbcToughness;

    /**
     * CBC block-armor toughness (the energy a shell must carry to defeat this block) for {@code state}. `0`
     * (no CBC data, or no toughness on the block) ⇒ the block is not toughness-gated. Resolved reflectively
     * once so CreateArms stays loosely coupled to CBC.
     */
    public static float toughnessOf(Level level, BlockState state, BlockPos pos) {
        resolveCbc();
        if (cbcGetProperties == null || cbcToughness == null) return 0f;
        try {
            Object props = cbcGetProperties.invoke(null, state);
            if (props == null) return 0f;
            // The last argument is passed as false. The reflective result is unboxed as a double,
            // and non-positive values count as no toughness.
            double t = (double) cbcToughness.invoke(props, level, state, pos, false);
            return t > 0 ? (float) t : 0f;
        } catch (Throwable e) {
            return 0f;
        }
    }

    private static void resolveCbc() {
        if (cbcLookupDone) return;
        // This is set before the attempt so a failing lookup is not repeated on every block.
        cbcLookupDone = true;
        try {
            Class<?> handler = Class.forName("rbasamoyai.createbigcannons.block_armor_properties.BlockArmorPropertiesHandler");
            Class<?> provider = Class.forName("rbasamoyai.createbigcannons.block_armor_properties.BlockArmorPropertiesProvider");
            cbcGetProperties = handler.getMethod("getProperties", BlockState.class);
            cbcHardness = provider.getMethod("hardness", net.minecraft.world.level.Level.class, BlockState.class, BlockPos.class, boolean.class);
            cbcToughness = provider.getMethod("toughness", net.minecraft.world.level.Level.class, BlockState.class, BlockPos.class, boolean.class);
        } catch (Throwable t) {
            // All three are cleared so a partial resolution never leaves a usable getter next to a
            // null handle.
            cbcGetProperties = null; cbcHardness = null; cbcToughness = null;
        }
    }

    /**
     * CBC block-armor hardness when CBC data is present and positive, else vanilla destroy speed.
     * Resolved reflectively so CreateArms stays loosely coupled to CBC (survives a missing addon).
     */
    public static float hardnessOf(net.minecraft.world.level.Level level, BlockState state, BlockPos pos) {
        resolveCbc();
        if (cbcGetProperties != null) {
            try {
                Object props = cbcGetProperties.invoke(null, state);
                if (props != null) {
                    double h = (double) cbcHardness.invoke(props, level, state, pos, false);
                    // Non-positive CBC hardness falls through to the vanilla destroy speed.
                    if (h > 0) return (float) h;
                }
            } catch (Throwable ignored) {}
        }
        return state.getDestroySpeed(level, pos);
    }
}
