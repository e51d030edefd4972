// Stand-in for the host class rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerBlock.
package rbasamoyai.createbigcannons.munitions.autocannon.ammo_container;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Placed ammo container. The stand-in registers no block entity type, so the subclass supplies
 * newBlockEntity. Using it opens its menu; the extra data is the creative flag, the tracer spacing
 * (varint), true (a placed block) and the block position.
 */
public abstract class AutocannonAmmoContainerBlock extends Block implements EntityBlock {
    public AutocannonAmmoContainerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        BlockEntity be = level.getBlockEntity(pos);
        if (!(be instanceof AutocannonAmmoContainerBlockEntity container)) return InteractionResult.PASS;
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(container, (Consumer<RegistryFriendlyByteBuf>) buf -> {
                buf.writeBoolean(container.isCreativeContainer());
                buf.writeVarInt(container.getSpacing());
                buf.writeBoolean(true);
                buf.writeBlockPos(pos);
            });
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
