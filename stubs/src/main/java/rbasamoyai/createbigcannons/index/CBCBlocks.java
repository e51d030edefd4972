// Stand-in for the host class rbasamoyai.createbigcannons.index.CBCBlocks.
package rbasamoyai.createbigcannons.index;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlock;

/**
 * The blocks of Create Big Cannons a CIWS stands on, registered under "createbigcannons:" ids when
 * this class loads.
 */
public final class CBCBlocks {
    public static final Block CANNON_MOUNT = BuiltInRegistries.BLOCK.register(
            ResourceLocation.fromNamespaceAndPath("createbigcannons", "cannon_mount"),
            new CannonMountBlock(BlockBehaviour.Properties.of().strength(2.0F)));

    private CBCBlocks() {
    }
}
