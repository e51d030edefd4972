// Stand-in for the host class rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerScreen.
package rbasamoyai.createbigcannons.munitions.autocannon.ammo_container;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The ammo container's screen: its two ammo slots and the player's inventory, drawn by nothing.
 */
public class AutocannonAmmoContainerScreen extends AbstractContainerScreen<AutocannonAmmoContainerMenu> {
    public AutocannonAmmoContainerScreen(AutocannonAmmoContainerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }
}
