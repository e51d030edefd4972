/*
 * Places a console that faces the player who set it down and opens the CIC terminal menu on the
 * server when used. While the linker is in the main hand, use is passed on so the linker can act
 * instead. The same CicTerminalBlockEntity serves as the menu's backing object and as the state
 * that the server ticker passes to CicTerminalBlockEntity.serverTick.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.item.WeaponLinkerItem;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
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
 * Combat information centre terminal. Use opens its menu; the server ticker runs auto-engage and
 * the launch queue.
 */
public class CicTerminalBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * simpleCodec builds the block from its Properties alone.
     */
    public static final MapCodec<CicTerminalBlock> CODEC = simpleCodec(CicTerminalBlock::new);

    @Override
    protected MapCodec<? extends CicTerminalBlock> codec() {
        return CODEC;
    }

    public CicTerminalBlock(BlockBehaviour.Properties properties) {
        // Properties are passed on unchanged, with no strength or occlusion set here.
        super(properties);
        // This setValue works only because createBlockStateDefinition, run by the super
        // constructor, has already added FACING.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without FACING in the definition, both the default state and getStateForPlacement would
        // fail on setValue.
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The console faces the placing player.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed terminal gets its own entity; the menu and the ticker both find it by its
        // position.
        return new CicTerminalBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Drawn by CicTerminalRenderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hitResult) {
        // With the linker in the main hand, PASS lets it save this terminal instead.
        if (player.getItemInHand(InteractionHand.MAIN_HAND).getItem() instanceof WeaponLinkerItem) {
            // PASS means the terminal neither opens its menu nor consumes the click.
            return InteractionResult.PASS;
        }
        // The menu is opened by the server; the position is the extra data that ModMenus reads
        // back on the client.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof CicTerminalBlockEntity cic) {
            // The provider builds CicTerminalMenu around this block entity and uses the block name
            // as the title; the cast selects the openMenu overload that takes extra data.
            serverPlayer.openMenu(
                    new SimpleMenuProvider((containerId, inventory, p) ->
                            new CicTerminalMenu(containerId, inventory, cic), getName()),
                    (Consumer<RegistryFriendlyByteBuf>) buffer -> buffer.writeBlockPos(pos));
        }
        // This returns SUCCESS on the client and CONSUME on the server, even when no terminal
        // entity was found.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * The returned lambda ignores blockEntityType, so the type check is done inside it.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> blockEntityType) {
        // Server only; block entities of any other type are skipped.
        return level.isClientSide ? null : (lvl, pos, st, be) -> {
            // The pattern match checks and casts in one step before the static tick is called.
            if (be instanceof CicTerminalBlockEntity cic) {
                CicTerminalBlockEntity.serverTick(lvl, pos, st, cic);
            }
        };
    }
}
