// Stand-in for the host class net.minecraft.world.level.material.FluidState.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;

public final class FluidState {
    private final Fluid type;
    private final int amount;

    FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Fluid getType() {
        return this.type;
    }

    public int getAmount() {
        return this.amount;
    }

    public boolean isEmpty() {
        return this.type == Fluids.EMPTY;
    }

    public boolean is(TagKey<Fluid> tag) {
        return this.type.is(tag);
    }

    /** Surface height inside the block: full when the same fluid lies above, else amount / 9. */
    public float getHeight(BlockGetter level, BlockPos pos) {
        if (this.isEmpty()) return 0.0F;
        if (level.getFluidState(pos.above()).getType().isSame(this.type)) return 1.0F;
        return this.amount / 9.0F;
    }

    @Override
    public String toString() {
        return "FluidState{" + this.type + ", " + this.amount + "}";
    }
}
