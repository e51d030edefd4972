// Stand-in for the host class rbasamoyai.createbigcannons.index.CBCDataComponents.
package rbasamoyai.createbigcannons.index;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * Item components of the autocannon ammo containers.
 */
public final class CBCDataComponents {
    /** Main (non-tracer) rounds held by an ammo container item. */
    public static final DataComponentType<ItemContainerContents> AMMO = DataComponentType.<ItemContainerContents>builder().build();
    /** Tracer rounds held by an ammo container item. */
    public static final DataComponentType<ItemContainerContents> TRACERS = DataComponentType.<ItemContainerContents>builder().build();
    /** Every how many rounds a tracer is fired. */
    public static final DataComponentType<Integer> TRACER_SPACING = DataComponentType.<Integer>builder().build();

    private CBCDataComponents() {
    }
}
