package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Trapeze launcher: a munition rack whose block entity opens its doors before a launch. Loading,
 * unloading and the redstone launch are the rack's own.
 */
public class TrapezeRackBlock extends MunitionRackBlock {
    public static final MapCodec<TrapezeRackBlock> CODEC = simpleCodec(TrapezeRackBlock::new);

    @Override
    protected MapCodec<? extends MunitionRackBlock> codec() {
        return CODEC;
    }

    public TrapezeRackBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TrapezeRackBlockEntity(pos, state);
    }

    /**
     * Unlike the plain rack this ticks on both sides: the door timers run on the client too, so
     * the animation keeps moving. Docking stays server-only.
     */
    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        return (lvl, pos, st, be) -> {
            if (be instanceof TrapezeRackBlockEntity trapeze) {
                if (!lvl.isClientSide) {
                    MunitionRackBlockEntity.serverTick(lvl, pos, st, trapeze);
                }
                trapeze.tick(lvl);
            }
        };
    }
}
