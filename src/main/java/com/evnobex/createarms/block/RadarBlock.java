/*
 * Defines a horizontally facing radar block whose only state is FACING, set when placed, and whose
 * block entity is a RadarBlockEntity. On the server, a ticker calls serverTick on that entity
 * every tick, and clients get no ticker at all. A use with no item action goes to the entity: the
 * client opens the IFF screen with its stored code, while a main-hand linker or a missing entity
 * passes the click on.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.client.CreateArmsClient;
import com.evnobex.createarms.item.WeaponLinkerItem;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * APG radar ("apg_radar"). The server ticker drives the scan; use opens the IFF code screen.
 */
public class RadarBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<RadarBlock> CODEC = simpleCodec(RadarBlock::new);

    @Override
    protected MapCodec<? extends RadarBlock> codec() {
        return CODEC;
    }

    public RadarBlock(BlockBehaviour.Properties properties) {
        // Strength 4 sets both hardness and blast resistance, overriding whatever the caller's
        // properties held.
        super(properties.strength(4.0f));
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be registered here, or the setValue call in the constructor would throw.
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the placing player. A directional radar scans along this facing.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RadarBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Drawn as the plain baked block model, with no animated entity renderer.
        return RenderShape.MODEL;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hitResult) {
        // With the linker in the main hand, PASS lets it link this radar instead.
        if (player.getItemInHand(InteractionHand.MAIN_HAND).getItem() instanceof WeaponLinkerItem) {
            return InteractionResult.PASS;
        }
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof RadarBlockEntity radar) {
            // The screen opens only on the client, with the code the client copy holds.
            if (level.isClientSide) {
                CreateArmsClient.openRadarIffScreen(pos, radar.getIffCode());
            }
            // The client gets SUCCESS, which swings the arm, and the server gets CONSUME.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // With no radar entity at this position, the click falls through to the default handling.
        return InteractionResult.PASS;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> blockEntityType) {
        // A null ticker on the client keeps the scan server-side. The entity is checked with
        // instanceof instead of by type, so any other entity is ignored.
        return level.isClientSide ? null : (lvl, pos, st, be) -> {
            if (be instanceof RadarBlockEntity radar) {
                radar.serverTick();
            }
        };
    }
}
