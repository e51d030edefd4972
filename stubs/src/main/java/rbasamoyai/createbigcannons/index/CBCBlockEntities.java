// Stand-in for the host class rbasamoyai.createbigcannons.index.CBCBlockEntities.
package rbasamoyai.createbigcannons.index;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;

/**
 * Block entity types of Create Big Cannons, registered when this class loads.
 */
public final class CBCBlockEntities {
    /**
     * Only the cannon mount type is registered here; the mod's own index registers many more
     * types.
     */
    public static final BlockEntityType<CannonMountBlockEntity> CANNON_MOUNT = register(
            ResourceLocation.fromNamespaceAndPath("createbigcannons", "cannon_mount"),
            BlockEntityType.Builder.<CannonMountBlockEntity>of((pos, state) -> new CannonMountBlockEntity(CBCBlockEntities.CANNON_MOUNT, pos, state),
                    CBCBlocks.CANNON_MOUNT).build(null));

    private CBCBlockEntities() {
    }

    private static <T extends BlockEntityType<?>> T register(ResourceLocation id, T type) {
        BuiltInRegistries.BLOCK_ENTITY_TYPE.register(id, type);
        return type;
    }
}
