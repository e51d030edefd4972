// Stand-in for the host class net.neoforged.neoforge.common.extensions.IMenuTypeExtension.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;

/**
 * A menu type whose client copy is built from the extra data the server wrote when it opened the
 * menu. The client checks a menu type for this interface and, when present, hands it that data.
 */
public interface IMenuTypeExtension<T extends AbstractContainerMenu> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new ExtendedMenuType<>(factory);
    }

    T create(int windowId, Inventory playerInv, RegistryFriendlyByteBuf extraData);
}

/**
 * A menu type made from an IContainerFactory.
 */
class ExtendedMenuType<T extends AbstractContainerMenu> extends MenuType<T> implements IMenuTypeExtension<T> {
    private final IContainerFactory<T> factory;

    ExtendedMenuType(IContainerFactory<T> factory) {
        super(factory);
        this.factory = factory;
    }

    @Override
    public T create(int windowId, Inventory playerInv, RegistryFriendlyByteBuf extraData) {
        return factory.create(windowId, playerInv, extraData);
    }
}
