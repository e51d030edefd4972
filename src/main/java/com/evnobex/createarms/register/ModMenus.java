package com.evnobex.createarms.register;

import com.evnobex.createarms.block.CicTerminalBlockEntity;
import com.evnobex.createarms.block.CicTerminalMenu;
import com.evnobex.createarms.block.CiwsMagazineBlockEntity;
import com.evnobex.createarms.menu.CiwsMagazineBlockEntityContainerWrapper;
import com.evnobex.createarms.menu.CiwsMagazineItemContainer;
import com.evnobex.createarms.menu.CiwsMagazineMenu;
import com.evnobex.createarms.util.SableHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Menu types under "createarms". The factories given here build the client-side menu from the
 * extra data the server wrote when it opened the menu, so each one must read exactly what its
 * opener writes, in the same order.
 */
public class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "createarms");

    // CIC terminal: CicTerminalBlock writes the terminal's position
    public static final DeferredHolder<MenuType<?>, MenuType<CicTerminalMenu>> CIC_TERMINAL_MENU =
            MENUS.register("cic_terminal_menu", () -> IMenuTypeExtension.create(ModMenus::createCicTerminalMenu));

    // CIWS magazine: CiwsMagazineItem (and the block through CBC) writes its container
    public static final DeferredHolder<MenuType<?>, MenuType<CiwsMagazineMenu>> CIWS_MAGAZINE_MENU =
            MENUS.register("ciws_magazine_menu", () -> IMenuTypeExtension.create(ModMenus::createCiwsMagazineMenu));

    /**
     * The terminal is looked up in the client level, sub-levels included. A missing terminal
     * fails here, as the menu cannot exist without it.
     */
    private static CicTerminalMenu createCicTerminalMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        BlockEntity be = SableHelper.findBlockEntity(inventory.player.level(), pos);
        if (!(be instanceof CicTerminalBlockEntity cic)) {
            throw new IllegalStateException("No CIC terminal at " + pos);
        }
        return new CicTerminalMenu(containerId, inventory, cic);
    }

    /**
     * Reads the creative flag, the tracer spacing as a varint and whether the container is a
     * placed block, then the block position or the item stack. The spacing goes into the menu's
     * single data slot.
     */
    private static CiwsMagazineMenu createCiwsMagazineMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        boolean isCreative = buf.readBoolean();
        int tracerSpacing = buf.readVarInt();
        boolean isBlock = buf.readBoolean();
        SimpleContainerData data = new SimpleContainerData(1);
        data.set(0, tracerSpacing);
        if (isBlock) {
            BlockPos pos = buf.readBlockPos();
            BlockEntity be = SableHelper.findBlockEntity(inventory.player.level(), pos);
            CiwsMagazineBlockEntity magazine = be instanceof CiwsMagazineBlockEntity mag ? mag : null;
            return new CiwsMagazineMenu(CIWS_MAGAZINE_MENU.get(), containerId, inventory,
                    new CiwsMagazineBlockEntityContainerWrapper(magazine, pos), data, isCreative, false);
        }
        ItemStack stack = ItemStack.STREAM_CODEC.decode(buf);
        return new CiwsMagazineMenu(CIWS_MAGAZINE_MENU.get(), containerId, inventory,
                new CiwsMagazineItemContainer(stack), data, isCreative, true);
    }
}
