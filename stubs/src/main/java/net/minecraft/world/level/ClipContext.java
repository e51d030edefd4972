// Stand-in for the host class net.minecraft.world.level.ClipContext.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A ray from one point to another and what it may hit. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        // The entity is ignored for an empty collision context; the game builds one from a
        // non-null entity.
        this(from, to, block, fluid, CollisionContext.empty());
    }

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext collisionContext) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = collisionContext;
    }

    public Vec3 getFrom() {
        return this.from;
    }

    public Vec3 getTo() {
        return this.to;
    }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return this.block == Block.COLLIDER
                ? state.getCollisionShape(level, pos, this.collisionContext)
                : state.getShape(level, pos, this.collisionContext);
    }

    /** A fluid the ray may stop on is a box up to its surface height. */
    public VoxelShape getFluidShape(FluidState state, BlockGetter level, BlockPos pos) {
        if (state.isEmpty() || this.fluid == Fluid.NONE || this.fluid == Fluid.SOURCE_ONLY && state.getAmount() < 8) {
            return Shapes.empty();
        }
        return Shapes.box(0.0, 0.0, 0.0, 1.0, state.getHeight(level, pos), 1.0);
    }

    public enum Block {
        COLLIDER,
        OUTLINE
    }

    /**
     * Only NONE and SOURCE_ONLY exist here; the game also has ANY and WATER.
     */
    public enum Fluid {
        NONE,
        SOURCE_ONLY
    }
}
