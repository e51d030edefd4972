// Stand-in for the host class rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerServerData.
package rbasamoyai.createbigcannons.munitions.autocannon.ammo_container;

import net.minecraft.world.inventory.ContainerData;

/**
 * Menu data slot 0: the tracer spacing of a placed ammo container.
 */
public class AutocannonAmmoContainerServerData implements ContainerData {
    private final AutocannonAmmoContainerBlockEntity container;

    public AutocannonAmmoContainerServerData(AutocannonAmmoContainerBlockEntity container) {
        this.container = container;
    }

    @Override
    public int get(int index) {
        return index == 0 ? container.getSpacing() : 0;
    }

    @Override
    public void set(int index, int value) {
        if (index == 0) container.setSpacing(value);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
