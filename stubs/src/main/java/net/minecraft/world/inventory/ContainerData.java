// Stand-in for the host class net.minecraft.world.inventory.ContainerData.
package net.minecraft.world.inventory;

/** Numbered int values a menu keeps in step with its screen. */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
