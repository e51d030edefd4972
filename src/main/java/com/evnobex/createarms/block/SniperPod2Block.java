/*
 * Gives a second targeting-pod block that places, faces and renders as SniperPodBlock does, but
 * creates a SniperPod2BlockEntity for each placed block.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Second targeting pod model ("sniperpod2"); only its block entity type differs from
 * SniperPodBlock.
 */
public class SniperPod2Block extends SniperPodBlock {

    public static final MapCodec<SniperPod2Block> CODEC = simpleCodec(SniperPod2Block::new);

    /**
     * Overridden so that map-codec decoding rebuilds this subclass from its properties instead of
     * a SniperPodBlock.
     */
    @Override
    protected MapCodec<? extends SniperPodBlock> codec() {
        return CODEC;
    }

    /**
     * The parent constructor adds strength 3.0 and no-occlusion and sets FACING to north.
     */
    public SniperPod2Block(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SniperPod2BlockEntity(pos, state);
    }
}
