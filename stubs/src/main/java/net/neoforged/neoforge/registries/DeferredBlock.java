// Stand-in for the host class net.neoforged.neoforge.registries.DeferredBlock.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Unlike the library class, this stub does not implement ItemLike or offer toStack.
 */
public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> {
    protected DeferredBlock(ResourceLocation id) {
        super(id);
    }
}
