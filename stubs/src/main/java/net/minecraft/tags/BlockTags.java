// Stand-in for the host class net.minecraft.tags.BlockTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /**
     * Filled only by TagKey.bind here; the game loads tags from data packs.
     */
    public static final TagKey<Block> WOOL = create("wool");
    public static final TagKey<Block> LEAVES = create("leaves");
    public static final TagKey<Block> ICE = create("ice");
    public static final TagKey<Block> SNOW = create("snow");
    public static final TagKey<Block> DIRT = create("dirt");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("minecraft", name));
    }
}
