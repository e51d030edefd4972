/*
 * Drives a rigid-body sub-level from a horizontally facing controller block. Its block entity
 * ticks on the server only. Right-clicking opens a settings screen on the client. Redstone edges
 * update POWERED and switch the block entity's active flag. When the block is placed outside a
 * sub-level, a server task lays a 3x3 red wool floor beneath it and assembles the controller and
 * the new wool into a Sable sub-level.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.client.CreateArmsClient;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class AerialTargetControllerBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public AerialTargetControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the placing player. POWERED always starts false, even next to an active
        // signal, until a neighbour change rechecks it.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(POWERED, false);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AerialTargetControllerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <E extends BlockEntity> BlockEntityTicker<E> getTicker(Level level, BlockState state, BlockEntityType<E> type) {
        // No ticker on the client, so all physics steering runs on the server.
        if (level.isClientSide) {
            return null;
        }
        // The same lambda is returned for any type, and the instanceof check limits ticking to the
        // controller's own block entity.
        return (lvl, pos, st, be) -> {
            if (be instanceof AerialTargetControllerBlockEntity atc) {
                atc.tick();
            }
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) {
            // The screen is opened client-side only; the server side returns SUCCESS without
            // changing anything.
            CreateArmsClient.openATCScreen(pos);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        if (!level.isClientSide) {
            boolean powered = level.hasNeighborSignal(pos);
            // Acts only when the signal flips, so repeated neighbour updates cause no extra
            // setBlock or setActive calls.
            if (state.getValue(POWERED) != powered) {
                level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_ALL);
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof AerialTargetControllerBlockEntity atc) {
                    // Turning on can also fix the orbit centre inside setActive; turning off keeps
                    // the stored centre.
                    atc.setActive(powered);
                }
            }
        }
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        
        if (!level.isClientSide && level instanceof ServerLevel sl) {
            // ONLY assemble if it's NOT already within a sub-level
            boolean isAlreadySubLevel = false;
            try {
                // A non-null container means the block already sits in a sub-level. If the lookup
                // throws, the block is treated as outside a sub-level and assembly goes ahead.
                if (SableCompanion.INSTANCE.getContaining(sl, pos) != null) {
                    isAlreadySubLevel = true;
                }
            } catch (Exception ignored) {}
            
            // Keeps a controller placed inside an existing sub-level from being assembled again.
            if (isAlreadySubLevel) return;

            // Assembly is queued as a server task instead of running inside onPlace. The check on
            // the next line skips it if the controller was replaced before the task ran.
            sl.getServer().execute(() -> {
                if (sl.getBlockState(pos).getBlock() == this) {
                    try {
                        List<BlockPos> blockList = new ArrayList<>();
                        blockList.add(pos);

                        // Add surrounding blocks to the sub-level (3x3 red wool)
                        BlockPos below = pos.below();
                        // Visits the nine positions one layer down, from x-1 to x+1 and z-1 to
                        // z+1. Only air or replaceable spots get wool and join the list, so an
                        // existing block there stays out of the assembly.
                        for (int dx = -1; dx <= 1; dx++) {
                            for (int dz = -1; dz <= 1; dz++) {
                                BlockPos p = below.offset(dx, 0, dz);
                                if (sl.getBlockState(p).isAir() || sl.getBlockState(p).canBeReplaced()) {
                                    // Flag 3 notifies neighbours and sends the change to clients.
                                    sl.setBlock(p, Blocks.RED_WOOL.defaultBlockState(), 3);
                                    blockList.add(p);
                                }
                            }
                        }
                        
                        // The box spans one block around the controller and one layer down. For
                        // example, a controller at (10,64,10) gives (9,63,9) to (11,64,11).
                        int minX = pos.getX() - 1;
                        int minY = pos.getY() - 1;
                        int minZ = pos.getZ() - 1;
                        int maxX = pos.getX() + 1;
                        int maxY = pos.getY();
                        int maxZ = pos.getZ() + 1;

                        BoundingBox3i bbox = new BoundingBox3i(minX, minY, minZ, maxX, maxY, maxZ);
                        SubLevelAssemblyHelper.assembleBlocks(sl, pos, blockList, bbox);
                    } catch (Exception e) {
                        // On failure the trace is printed and the wool already placed stays in the
                        // world.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
