// Stand-in for the host class rbasamoyai.createbigcannons.cannons.autocannon.breech.AutocannonBreechBlock.
package rbasamoyai.createbigcannons.cannons.autocannon.breech;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBaseBlock;
import rbasamoyai.createbigcannons.index.CBCAutocannonMaterials;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerItem;

/**
 * Autocannon breech: the part that holds the magazine and fires. Using an ammo container item on
 * a breech without a magazine puts it in, rounds and all, and takes it from the hand.
 */
public abstract class AutocannonBreechBlock extends AutocannonBaseBlock<AbstractAutocannonBreechBlockEntity> {
    public AutocannonBreechBlock(BlockBehaviour.Properties properties, CBCAutocannonMaterials material) {
        super(properties, material);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hitResult) {
        if (!(stack.getItem() instanceof AutocannonAmmoContainerItem)
                || !(level.getBlockEntity(pos) instanceof AbstractAutocannonBreechBlockEntity breech)
                || !breech.getMagazine().isEmpty()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide) breech.setMagazine(stack.split(1));
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
