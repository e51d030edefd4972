// Stand-in for the host class net.minecraft.world.level.material.Fluids.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

/**
 * The host also has flowing water and lava kinds; only the empty, water and lava sources exist
 * here.
 */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", true);
    public static final Fluid WATER = new Fluid("water", false);
    public static final Fluid LAVA = new Fluid("lava", false);

    static {
        FluidTags.WATER.bind(WATER);
        FluidTags.LAVA.bind(LAVA);
    }

    private Fluids() {
    }
}
