// Stand-in for the host class net.minecraft.world.level.material.Fluid.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** A fluid kind; its source state is full (amount 8). */
public class Fluid {
    private final String name;
    private final FluidState defaultState;

    protected Fluid(String name, boolean empty) {
        this.name = name;
        this.defaultState = new FluidState(this, empty ? 0 : 8);
    }

    public FluidState defaultFluidState() {
        return this.defaultState;
    }

    public boolean is(TagKey<Fluid> tag) {
        return tag.contains(this);
    }

    public boolean isSame(Fluid other) {
        return other == this;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
