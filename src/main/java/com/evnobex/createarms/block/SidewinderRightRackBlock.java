/*
 * A munition rack block whose only behaviour of its own is creating a
 * SidewinderRightRackBlockEntity for its position. CODEC rebuilds the block from its properties
 * through the constructor, and codec() hands it to the game.
 */
package com.evnobex.createarms.block;

public class SidewinderRightRackBlock extends MunitionRackBlock {

    public static final com.mojang.serialization.MapCodec<SidewinderRightRackBlock> CODEC = simpleCodec(
            SidewinderRightRackBlock::new);

    @Override
    protected com.mojang.serialization.MapCodec<? extends MunitionRackBlock> codec() {
        return CODEC;
    }

    public SidewinderRightRackBlock(Properties properties) {
        super(properties);
    }

    @Override
    public net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(net.minecraft.core.BlockPos pos,
            net.minecraft.world.level.block.state.BlockState state) {
        return new SidewinderRightRackBlockEntity(pos, state);
    }
}
