/*
 * A CBC autocannon ammo container item for the CIWS that chooses its block from the call stack and
 * opens a CIWS magazine menu on use. getBlock returns CIWS_MAGAZINE while a placement-related
 * class is on the stack and CIWS_MAGAZINE_OFFSET in every other case. For players allowed to
 * build, use wraps the held stack in CBC's container and server data objects and sends them to the
 * client along with the menu.
 */
package com.evnobex.createarms.item;

import com.evnobex.createarms.menu.CiwsMagazineMenu;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModMenus;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import rbasamoyai.createbigcannons.base.ItemStackServerData;
import rbasamoyai.createbigcannons.index.CBCDataComponents;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerItem;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerItemContainer;

public class CiwsMagazineItem extends AutocannonAmmoContainerItem {

    public CiwsMagazineItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public Block getBlock() {
        // 通过调用栈判断当前是否处于放置方块的流程中
        boolean isPlacing = StackWalker.getInstance().walk(frames ->
                frames.anyMatch(f ->
                        f.getClassName().contains("BlockItem") ||
                        f.getClassName().contains("ItemUseContext") ||
                        f.getClassName().contains("BlockPlaceContext")
                )
        );
        // The match is by substring on every frame's class name and walks the whole stack on each
        // call; for example, a call reached through BlockItem.place matches on
        // net.minecraft.world.item.BlockItem and yields CIWS_MAGAZINE, while a call with none of
        // those words on the stack gets the offset block.
        if (isPlacing) {
            return ModBlocks.CIWS_MAGAZINE.get();
        }
        return ModBlocks.CIWS_MAGAZINE_OFFSET.get();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Players who may not build fall back to the CBC superclass behaviour.
        if (player.mayBuild()) {
            ItemStack itemInHand = player.getItemInHand(hand);
            // Only the server opens the menu; on the client this branch is skipped and only the
            // sided result below is returned.
            if (player instanceof ServerPlayer serverPlayer) {
                int tracerSpacing = getTracerSpacing(itemInHand);
                Component name = itemInHand.has(DataComponents.CUSTOM_NAME)
                        ? itemInHand.getHoverName() : getDisplayName();
                AutocannonAmmoContainerItemContainer container = new AutocannonAmmoContainerItemContainer(itemInHand);
                ItemStackServerData data = new ItemStackServerData(itemInHand, CBCDataComponents.TRACER_SPACING);
                serverPlayer.openMenu(
                        new SimpleMenuProvider((containerId, inv, p) ->
                                new CiwsMagazineMenu(ModMenus.CIWS_MAGAZINE_MENU.get(), containerId, inv,
                                        container, data, this.isCreative(), true),
                                name),
                        (Consumer<RegistryFriendlyByteBuf>) buffer -> {
                            // Extra data for the client is written in this exact order: creative
                            // flag, tracer spacing, a fixed false flag, then the full stack, and a
                            // reader must consume the fields in the same sequence.
                            buffer.writeBoolean(this.isCreative());
                            buffer.writeVarInt(tracerSpacing);
                            buffer.writeBoolean(false);
                            ItemStack.STREAM_CODEC.encode(buffer, itemInHand);
                        }
                );
            }
            // sidedSuccess yields SUCCESS on the client and CONSUME on the server, returning the
            // held stack unchanged.
            return InteractionResultHolder.sidedSuccess(itemInHand, level.isClientSide);
        } else {
            return super.use(level, player, hand);
        }
    }
}
