// Stand-in for the host class net.minecraft.world.level.block.state.BlockState.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One state of a block: the block plus its property values; the block's hooks are reached through it. */
public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Block getBlock() {
        return this.owner;
    }

    public boolean is(Block block) {
        return this.owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(this.owner);
    }

    public boolean isAir() {
        return this.owner.properties().isAir;
    }

    public boolean hasBlockEntity() {
        return this.owner instanceof EntityBlock;
    }

    public boolean canBeReplaced() {
        return this.owner.properties().replaceable;
    }

    public boolean canOcclude() {
        return this.owner.properties().canOcclude;
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return this.owner.properties().destroyTime;
    }

    public MapColor getMapColor(BlockGetter level, BlockPos pos) {
        return this.owner.properties().mapColor;
    }

    public SoundType getSoundType() {
        return this.owner.properties().soundType;
    }

    public FluidState getFluidState() {
        return this.owner.getFluidState(this);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return this.getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.owner.getShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.owner.getCollisionShape(this, level, pos, context);
    }

    /** Opaque full cube: occludes and its shape is the whole block. */
    public boolean isSolidRender(BlockGetter level, BlockPos pos) {
        if (!this.canOcclude()) return false;
        // The host tests whether the occlusion shape equals a full cube, whereas this uses the
        // outline shape, requiring its bounds to cover the unit cube and toAabbs to give exactly
        // one box.
        VoxelShape shape = this.getShape(level, pos);
        if (shape.isEmpty()) return false;
        var b = shape.bounds();
        return b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1
                && shape.toAabbs().size() == 1;
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return this.owner.canSurvive(this, level, pos);
    }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return this.owner.getSignal(this, level, pos, direction);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        this.owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        this.owner.onRemove(this, level, pos, newState, movedByPiston);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        this.owner.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return this.owner.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return this.owner.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }
}
