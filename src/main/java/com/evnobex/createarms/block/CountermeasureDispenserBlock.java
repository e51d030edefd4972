package com.evnobex.createarms.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Chaff and flare dispenser. FACING (any of six sides) is the side decoys leave by; chaff and
 * flares are loaded by right-clicking with them, and a CMDS release from the MFD or helmet fires.
 */
public class CountermeasureDispenserBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public CountermeasureDispenserBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.DOWN));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Points away from the surface it is placed against: under a hull it dispenses downward.
        return this.defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CountermeasureDispenserBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Drawn by CountermeasureDispenserRenderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Anything but chaff or flares (the linker included) falls through to the item's own use.
        if (!stack.is(com.evnobex.createarms.register.ModItems.CHAFF_ITEM.get())
                && !stack.is(com.evnobex.createarms.register.ModItems.FLARE_ITEM.get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Loading happens only on the server; the client goes straight to sidedSuccess.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof CountermeasureDispenserBlockEntity dispenser) {
            int added = dispenser.insertCountermeasure(stack);
            if (added > 0) {
                level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            player.displayClientMessage(Component.literal("§6[CMDS] §fChaff: "
                    + dispenser.getInventory().getItem(CountermeasureDispenserBlockEntity.CHAFF_SLOT).getCount()
                    + "  Flares: "
                    + dispenser.getInventory().getItem(CountermeasureDispenserBlockEntity.FLARE_SLOT).getCount()), true);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
