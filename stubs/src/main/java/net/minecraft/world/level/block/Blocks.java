// Stand-in for the host class net.minecraft.world.level.block.Blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * The vanilla blocks the mod names. Loading this class puts them into the block registry under
 * their "minecraft:" ids, as the host's bootstrap does.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noCollission().air().replaceable()));
    public static final Block RED_WOOL = register("red_wool", new Block(
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_RED).strength(0.8F).sound(SoundType.WOOL)));
    public static final Block REDSTONE_WIRE = register("redstone_wire",
            new RedStoneWireBlock(BlockBehaviour.Properties.of().noCollission().instabreak()));
    public static final Block REDSTONE_LAMP = register("redstone_lamp",
            new RedstoneLampBlock(BlockBehaviour.Properties.of().strength(0.3F).sound(SoundType.GLASS)));

    static {
        BlockTags.WOOL.bind(RED_WOOL);
    }

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("minecraft", name), block);
    }
}
