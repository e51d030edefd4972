// Stand-in for the host class net.minecraft.core.component.DataComponents.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;

/** The game's data component types the mod reads and writes. */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = DataComponentType.<CustomData>builder().build();
    public static final DataComponentType<Component> CUSTOM_NAME = DataComponentType.<Component>builder().build();

    private DataComponents() {
    }
}
