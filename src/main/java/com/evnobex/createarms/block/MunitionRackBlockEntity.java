/*
 * Keeps a rack's stored munition stack and two float offsets, saves them to NBT and pushes each
 * change to clients through a block update. Every 10 game ticks on the server, serverTick projects
 * the rack's center into world space and asks Sable for the sub-levels inside a 3-block cube
 * around it. It then scans each sub-level's plot box for a ship missile block that is not active.
 * When such a missile sits within 0.5 blocks of the center of the air block below the rack, the
 * rack gains one of that missile's item, clears the sub-level's blocks and deletes its entities by
 * reflection.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.util.SableHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * GeckoLib block entity with no animation controllers; subclass racks reuse all of its logic, and
 * serverTick tells them apart by their simple class name to decide capacity.
 */
public class MunitionRackBlockEntity extends BlockEntity implements GeoBlockEntity {

    /**
     * Munitions on the rack as one stack, so only one item type is held at a time; EMPTY means
     * nothing is mounted.
     */
    private ItemStack storedItem = ItemStack.EMPTY;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Offsets saved and synced along with the stack; both default to 0 and are reset to 0 when a
     * loaded tag lacks them.
     */
    private float yOffset = 0.0f;
    private float xOffset = 0.0f;

    public float getYOffset() {
        return yOffset;
    }

    /**
     * Marks the entity dirty for saving and, once it is in a level, sends a block update with flag
     * 3 so the data from getUpdateTag reaches clients.
     */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public float getXOffset() {
        return xOffset;
    }

    /**
     * Same save-and-sync steps as setYOffset.
     */
    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public MunitionRackBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlocks.MUNITION_RACK_BE.get(), pos, blockState);
    }

    /**
     * Lets subclass racks register under their own BlockEntityType while sharing this tick and
     * storage logic.
     */
    protected MunitionRackBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // No animation controllers needed
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    public ItemStack getStoredItem() {
        return storedItem;
    }

    /**
     * Keeps the given stack reference as is; serverTick always passes a new stack or a copy, never
     * the stack it read.
     */
    public void setStoredItem(ItemStack stack) {
        this.storedItem = stack;
        setChanged();
        if (level != null) {
            // Force synchronize to client
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Docking check run from the block ticker; it returns early on clients, on ticks that are not
     * a multiple of 10, and when the rack is full, so the sub-level search runs at most once every
     * 10 ticks.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, MunitionRackBlockEntity blockEntity) {
        if (level.isClientSide) {
            return;
        }
        
        // Example: game time 120 runs the check, while 121 to 129 return here.
        if (level.getGameTime() % 10 != 0) return;
        
        ItemStack stored = blockEntity.getStoredItem();
        
        // Determine how many weapons this ground rack can physically mount
        int maxCapacity = 1;
        // Capacity comes from the runtime subclass name: three rack classes hold 2, two hold 4,
        // and every other class, this one included, holds 1.
        String rackName = blockEntity.getClass().getSimpleName();
        if (rackName.equalsIgnoreCase("DualRackBlockEntity") || rackName.equalsIgnoreCase("SidewinderRackBlockEntity") || rackName.equalsIgnoreCase("SidewinderRightRackBlockEntity")) {
            maxCapacity = 2;
        } else if (rackName.equalsIgnoreCase("Agm114FourRackBlockEntity") || rackName.equalsIgnoreCase("Gbu39RackBlockEntity")) {
            maxCapacity = 4;
        }
        
        // Example: a 4-capacity rack holding 3 goes on searching; at 4 it stops here.
        if (!stored.isEmpty() && stored.getCount() >= maxCapacity) {
            return;
        }

        if (!(level instanceof ServerLevel sl)) return;

        try {
            // Wrap in Vec3.atCenterOf(pos) to get the center (e.g. 4.5, 4.5, 4.5 instead of pos corner 4.0, 4.0, 4.0)
            Vec3 worldPos = SableHelper.projectToWorld(level, Vec3.atCenterOf(pos));
            
            // A cube reaching 1.5 blocks each way from the projected center, 3 blocks wide in all.
            AABB searchBox = new AABB(
                    worldPos.x - 1.5, worldPos.y - 1.5, worldPos.z - 1.5,
                    worldPos.x + 1.5, worldPos.y + 1.5, worldPos.z + 1.5
            );
            
            dev.ryanhcode.sable.companion.math.BoundingBox3d sbox = new dev.ryanhcode.sable.companion.math.BoundingBox3d(searchBox);
            
            // Level to query: when the rack itself sits in a sub-level, the level that sub-level
            // reports; otherwise the rack's own server level.
            ServerLevel baseLevel = null;
            if (level instanceof dev.ryanhcode.sable.companion.SubLevelAccess sla) {
                net.minecraft.world.level.Level bl = com.evnobex.createarms.util.SableHelper.getSubLevelLevel(sla);
                if (bl instanceof ServerLevel sbl) {
                    baseLevel = sbl;
                }
            }
            if (baseLevel == null && level instanceof ServerLevel sbl) {
                baseLevel = sbl;
            }
            
            if (baseLevel != null) {
                System.out.println("[MunitionRackDebug] tick. Pos: " + pos + " | WorldPos: " + worldPos);
                
                Iterable<? extends dev.ryanhcode.sable.companion.SubLevelAccess> intersectingIterable = 
                        dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getAllIntersecting(baseLevel, sbox);
                
                // Counted only for the log line that follows.
                int count = 0;
                if (intersectingIterable != null) {
                    for (dev.ryanhcode.sable.companion.SubLevelAccess sla : intersectingIterable) {
                        count++;
                    }
                }
                System.out.println("[MunitionRackDebug] Found intersecting subLevels count: " + count);
                
                if (intersectingIterable != null) {
                    for (dev.ryanhcode.sable.companion.SubLevelAccess subLevelAccess : intersectingIterable) {
                        System.out.println("[MunitionRackDebug] Intersecting SubLevel: " + subLevelAccess.getUniqueId() + " | Class: " + subLevelAccess.getClass().getName());
                        
                        // Compared by reference: when the rack is mounted on a sub-level, that
                        // sub-level is among the results and is passed over.
                        if (subLevelAccess == level) {
                            System.out.println("[MunitionRackDebug] Skipping own level (subLevelAccess == level)");
                            continue;
                        }
                        
                        // Get virtual level using reflection
                        ServerLevel missileLevel = null;
                        try {
                            // getLevel, getPlot and getBoundingBox are looked up by name at
                            // runtime; any failure leaves the value null and this sub-level is
                            // skipped.
                            java.lang.reflect.Method getLevelMethod = subLevelAccess.getClass().getMethod("getLevel");
                            net.minecraft.world.level.Level bl = (net.minecraft.world.level.Level) getLevelMethod.invoke(subLevelAccess);
                            if (bl instanceof ServerLevel sbl) {
                                missileLevel = sbl;
                            }
                        } catch (Exception e) {
                            System.out.println("[MunitionRackDebug] Failed to retrieve virtual level via reflection: " + e.getMessage());
                        }
                        
                        if (missileLevel == null) {
                            System.out.println("[MunitionRackDebug] Virtual level is null for subLevelAccess: " + subLevelAccess.getUniqueId());
                            continue;
                        }
                        
                        dev.ryanhcode.sable.companion.math.BoundingBox3ic bbox = null;
                        try {
                            java.lang.reflect.Method getPlotMethod = subLevelAccess.getClass().getMethod("getPlot");
                            Object plotObj = getPlotMethod.invoke(subLevelAccess);
                            if (plotObj != null) {
                                java.lang.reflect.Method getBboxMethod = plotObj.getClass().getMethod("getBoundingBox");
                                bbox = (dev.ryanhcode.sable.companion.math.BoundingBox3ic) getBboxMethod.invoke(plotObj);
                            }
                        } catch (Exception e) {
                            System.out.println("[MunitionRackDebug] Failed to retrieve bounding box via reflection: " + e.getMessage());
                        }
                        
                        if (bbox == null) {
                            System.out.println("[MunitionRackDebug] Bounding box is null for subLevelAccess: " + subLevelAccess.getUniqueId());
                            continue;
                        }
                        
                        // Plot bounds are integer block coordinates, and both corners are
                        // inclusive in every scan below.
                        BlockPos minPos = new BlockPos(bbox.minX(), bbox.minY(), bbox.minZ());
                        BlockPos maxPos = new BlockPos(bbox.maxX(), bbox.maxY(), bbox.maxZ());
                        
                        System.out.println("[MunitionRackDebug] Missile SubLevel Box: min=" + minPos + ", max=" + maxPos);
                        
                        // Find any SHIP_MISSILE block in the sub-level's box
                        BlockPos foundMissilePos = null;
                        // Takes the first ship missile block in the box whose block entity does
                        // not report isActive; active missiles are passed over and the scan goes
                        // on to later positions.
                        for (BlockPos p : BlockPos.betweenClosed(minPos, maxPos)) {
                            BlockState bs = missileLevel.getBlockState(p);
                            if (bs.getBlock() instanceof AbstractShipMissileBlock) {
                                net.minecraft.world.level.block.entity.BlockEntity be = missileLevel.getBlockEntity(p);
                                if (be instanceof com.evnobex.createarms.block.AbstractShipMissileBlockEntity smbe && smbe.isActive()) {
                                    continue; // skip active missiles
                                }
                                // betweenClosed hands out one reused mutable position, so the
                                // match is copied before the loop ends.
                                foundMissilePos = p.immutable();
                                break;
                            }
                        }
                        
                        if (foundMissilePos != null) {
                            System.out.println("[MunitionRackDebug] Found SHIP_MISSILE block at: " + foundMissilePos);
                            
                            // Target position is directly below the munition rack
                            BlockPos targetLocalPos = pos.below();
                            
                            // Both points go through world projection because rack and missile sit
                            // in different levels; e.g. centers at (10.5, 63.5, 4.5) and (10.5,
                            // 63.2, 4.5) are 0.3 apart and pass the 0.5 check.
                            Vec3 targetWorldPos = SableHelper.projectToWorld(level, Vec3.atCenterOf(targetLocalPos));
                            Vec3 missileWorldPos = SableHelper.projectToWorld(missileLevel, Vec3.atCenterOf(foundMissilePos));
                            
                            double dist = targetWorldPos.distanceTo(missileWorldPos);
                            System.out.println("[MunitionRackDebug] TargetWorldPos: " + targetWorldPos + " | MissileWorldPos: " + missileWorldPos + " | Dist: " + dist);
                            
                            if (dist <= 0.5) {
                                System.out.println("[MunitionRackDebug] Target position below rack: " + targetLocalPos + " | BlockState: " + level.getBlockState(targetLocalPos));
                                
                                // Target position below must be AIR
                                if (level.getBlockState(targetLocalPos).isAir()) {
                                    // SUCCESS! Reload rack and destroy sub-level!
                                    final BlockPos originMissilePos = foundMissilePos;
                                    final ServerLevel mLevel = missileLevel;
                                    
                                    // Logs each non-air block in the plot box before the box is
                                    // cleared.
                                    BlockPos.betweenClosedStream(minPos, maxPos).forEach(p -> {
                                        BlockState blockState = mLevel.getBlockState(p);
                                        if (!blockState.isAir()) {
                                            System.out.println("[MunitionRackDebug] Scanning block " + blockState + " at " + p);
                                        }
                                    });
                                    
                                    // Which weapon type to store
                                    Item itemToStore = missileLevel.getBlockState(originMissilePos).getBlock().asItem();
                                    
                                    // A rack never holds two item types; a mismatch moves on to
                                    // the next sub-level.
                                    if (!stored.isEmpty() && stored.getItem() != itemToStore) {
                                        System.out.println("[MunitionRackDebug] Mismatched weapons on rack: stored=" + stored.getItem() + ", incoming=" + itemToStore);
                                        continue; // Don't mix weapons
                                    }
                                    
                                    // Increment rack quantity!
                                    if (stored.isEmpty()) {
                                        blockEntity.setStoredItem(new ItemStack(itemToStore));
                                    } else {
                                        ItemStack updated = stored.copy();
                                        updated.grow(1);
                                        blockEntity.setStoredItem(updated);
                                    }
                                    
                                    // Remove all blocks inside the sub-level's box!
                                    BlockPos.betweenClosedStream(minPos, maxPos).forEach(p -> {
                                        mLevel.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                                    });
                                    
                                    // Destroy the sub-level by deleting all its entities via reflection
                                    try {
                                        // deleteAllEntities is called by name after the blocks are
                                        // gone; if it fails the error is logged and the rack still
                                        // keeps its raised count.
                                        java.lang.reflect.Method deleteEntitiesMethod = subLevelAccess.getClass().getMethod("deleteAllEntities");
                                        deleteEntitiesMethod.invoke(subLevelAccess);
                                    } catch (Exception e) {
                                        System.out.println("[MunitionRackDebug] Failed to deleteAllEntities via reflection: " + e.getMessage());
                                    }
                                    
                                    System.out.println("[MunitionRackDebug] Docking successful!");
                                    // At most one missile docks per run, so filling a 4-capacity
                                    // rack from empty takes at least four runs, one every 10
                                    // ticks.
                                    return; // Return back to reload only one by one
                                } else {
                                    System.out.println("[MunitionRackDebug] Docking failed: target position below is not air!");
                                }
                            } else {
                                System.out.println("[MunitionRackDebug] Skipping docking, too far (distance: " + dist + " > 0.5)");
                            }
                        } else {
                            System.out.println("[MunitionRackDebug] No SHIP_MISSILE block found in the SubLevel's bounding box.");
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("[MunitionRackDebug] Exception in tick: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Each missing key resets its field to the default, so a reload never leaves values from
        // before.
        if (tag.contains("StoredItem")) {
            this.storedItem = ItemStack.parseOptional(registries, tag.getCompound("StoredItem"));
        } else {
            this.storedItem = ItemStack.EMPTY;
        }
        if (tag.contains("YOffset")) {
            this.yOffset = tag.getFloat("YOffset");
        } else {
            this.yOffset = 0.0f;
        }
        if (tag.contains("XOffset")) {
            this.xOffset = tag.getFloat("XOffset");
        } else {
            this.xOffset = 0.0f;
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An empty stack writes no StoredItem key, which loadAdditional reads back as EMPTY.
        if (!this.storedItem.isEmpty()) {
            tag.put("StoredItem", this.storedItem.saveOptional(registries));
        }
        tag.putFloat("YOffset", this.yOffset);
        tag.putFloat("XOffset", this.xOffset);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the full saved state, so clients get the stack and offsets on
        // chunk load and after each sendBlockUpdated.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag.
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }
}
