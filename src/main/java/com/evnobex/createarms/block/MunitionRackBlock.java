/*
 * Stores one munition stack per rack in a MunitionRackBlockEntity and launches it as a physics
 * sub-level when redstone power rises. Players load the rack with useItemOn, which filters by the
 * held item's registry path and by which rack subclass `this` is, and unload it with
 * useWithoutItem. On a rising edge, neighborChanged places the matching missile block below the
 * rack and assembles it into its own sub-level through the Sable API. It then gives that sub-level
 * a launch velocity, picks a target, activates the missile, uses up one item and plays a sound.
 * The "Powered" boolean in the block entity's persistent data is the state kept between neighbour
 * updates, and ticking runs only on the server, through MunitionRackBlockEntity.serverTick.
 */
package com.evnobex.createarms.block;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Rack variants differ only through the instanceof checks in this class's methods, so every rule
 * for a variant lives here rather than in the variant's own code.
 */
public class MunitionRackBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /**
     * Built with simpleCodec from the Properties constructor and returned by codec(), so the block
     * can be rebuilt from its properties alone.
     */
    public static final MapCodec<MunitionRackBlock> CODEC = simpleCodec(MunitionRackBlock::new);

    @Override
    protected MapCodec<? extends MunitionRackBlock> codec() {
        return CODEC;
    }

    public MunitionRackBlock(BlockBehaviour.Properties properties) {
        // Strength 3.0 and noOcclusion are applied on top of whatever properties the caller
        // passes, so every rack and variant gets them, and a rack never hides the faces of the
        // blocks next to it.
        super(properties.strength(3.0F).noOcclusion());
        // FACING is the only state property, and it defaults to NORTH until placement sets it.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The rack faces back toward the player: a player looking north places a rack whose FACING
        // is SOUTH.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MunitionRackBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED makes the game skip the block's baked model, so what players see
        // comes from a block entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public VoxelShape getShape(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        // Plain racks keep a full-cube outline. The four listed variants get a box from y -16 to
        // 16, which also covers the block below. For example, a rack at y=64 can then be targeted
        // anywhere from y=63 to y=65, where the munition hangs.
        if (!(this instanceof DualRackBlock) && !(this instanceof Agm114FourRackBlock) && !(this instanceof SidewinderRackBlock) && !(this instanceof SidewinderRightRackBlock)) {
            return Shapes.block();
        }
        return Block.box(0, -16, 0, 16, 16, 16);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        // Collision is always one full cube, even for variants whose outline reaches into the
        // block below.
        return Shapes.block();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack pStack, BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, InteractionHand pHand, BlockHitResult pHitResult) {
        // Linker items skip all loading. useWithoutItem also returns PASS when a linker is in the
        // main hand, so the linker item's own use receives the click.
        if (pStack.getItem() instanceof com.evnobex.createarms.item.WeaponLinkerItem) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Only the server changes the rack. On the client, every path falls to the final
        // PASS_TO_DEFAULT_BLOCK_INTERACTION.
        if (!pLevel.isClientSide) {
            BlockEntity be = pLevel.getBlockEntity(pPos);
            if (be instanceof MunitionRackBlockEntity rack) {
                ItemStack stored = rack.getStoredItem();
                
                // Only the path of the item id is compared and the namespace is ignored, so every
                // rule below works on strings such as "r73" or "gbu_39".
                String itemName = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(pStack.getItem()).getPath();

                // An empty rack takes chin_gun_ammo as a whole stack, and any accepted munition
                // one at a time.
                if (stored.isEmpty()) {
                    if (itemName.equals("chin_gun_ammo")) {
                        // The whole held stack moves into the rack: holding 37 rounds stores 37
                        // and leaves the hand empty.
                        rack.setStoredItem(pStack.copy());
                        pStack.setCount(0);
                        return ItemInteractionResult.SUCCESS;
                    } else if (itemName.equals("torpedo") || itemName.equals("asroc") || itemName.equals("mk46") || itemName.contains("jdam") || itemName.equals("dumb_bomb") || itemName.contains("maverick") || itemName.contains("amraam") || itemName.contains("jassm") || itemName.equals("aim_9_sidewinder") || itemName.equals("lrasm") || itemName.equals("agm114k") || itemName.equals("agm114l") || itemName.equals("ship_missile") || itemName.equals("kinzhal_block") || itemName.equals("kinzhal") || itemName.equals("r73") || itemName.equals("r77m") || itemName.equals("stinger") || itemName.equals("tv_missile") || itemName.equals("gbu_39")) {
                        // Both sidewinder variants accept only the four air-to-air paths. A
                        // rejected item returns PASS_TO_DEFAULT_BLOCK_INTERACTION, which on an
                        // empty rack leads to useWithoutItem finding nothing to hand back.
                        if ((this instanceof SidewinderRackBlock) && !itemName.equals("aim_120c_amraam") && !itemName.equals("r77m") && !itemName.equals("aim_9_sidewinder") && !itemName.equals("r73")) {
                            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
                        }
                        if ((this instanceof SidewinderRightRackBlock) && !itemName.equals("aim_120c_amraam") && !itemName.equals("r77m") && !itemName.equals("aim_9_sidewinder") && !itemName.equals("r73")) {
                            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
                        }
                        // The checks run in order, so a rack must pass every check that matches
                        // its class. This one limits Aim120 racks to "aim_120c_amraam" and "r77m".
                        if ((this instanceof Aim120RackBlock) && !itemName.equals("aim_120c_amraam") && !itemName.equals("r77m")) {
                            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
                        }
                        // Only paths starting with "agm114" pass here; of those, the list above
                        // admits just "agm114k" and "agm114l".
                        if ((this instanceof Agm114RackBlock) && !itemName.startsWith("agm114")) {
                            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
                        }
                        if ((this instanceof Agm114FourRackBlock) && !itemName.startsWith("agm114")) {
                            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
                        }
                        // gbu_39 is exclusive in both directions: a Gbu39 rack takes nothing else,
                        // and the next check stops every other rack from taking gbu_39.
                        if ((this instanceof Gbu39RackBlock) && !itemName.equals("gbu_39")) {
                            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
                        }
                        if (!(this instanceof Gbu39RackBlock) && itemName.equals("gbu_39")) {
                            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
                        }
                        // Dual racks take only "aim_9_sidewinder" or "r73", up to two of them, as
                        // the top-up branch below allows.
                        if ((this instanceof DualRackBlock) && !itemName.equals("aim_9_sidewinder") && !itemName.equals("r73")) {
                            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
                        }
                        // Exactly one item is stored and the held stack loses one.
                        ItemStack toStore = pStack.copy();
                        toStore.setCount(1);
                        rack.setStoredItem(toStore);
                        pStack.shrink(1);
                        return ItemInteractionResult.SUCCESS;
                    }
                } else {
                    // A rack that already holds items can only be topped up with the same item.
                    // Any case that fails here falls through to the munition check after this
                    // block.
                    if (itemName.equals("chin_gun_ammo") && stored.is(pStack.getItem())) {
                        int maxCount = stored.getMaxStackSize();
                        if (stored.getCount() < maxCount) {
                            // Fills up to the stored stack's max size. For example, 50 stored of
                            // 64 with 30 held gives toAdd = min(30, 14) = 14, leaving 64 in the
                            // rack and 16 in the hand.
                            int toAdd = Math.min(pStack.getCount(), maxCount - stored.getCount());
                            stored.grow(toAdd);
                            pStack.shrink(toAdd);
                            // Writing back through setStoredItem gives the block entity the new
                            // count whether or not getStoredItem returned its own stack.
                            rack.setStoredItem(stored.copy());
                            return ItemInteractionResult.SUCCESS;
                        }
                    } else if ((this instanceof DualRackBlock) && stored.is(pStack.getItem()) && (itemName.equals("aim_9_sidewinder") || itemName.equals("r73"))) {
                        // A dual rack holds at most two: a second matching missile raises the
                        // count to 2, and a third falls through.
                        if (stored.getCount() < 2) {
                            stored.grow(1);
                            pStack.shrink(1);
                            rack.setStoredItem(stored.copy());
                            return ItemInteractionResult.SUCCESS;
                        }
                    } else if (((this instanceof Agm114FourRackBlock) && itemName.startsWith("agm114")) || ((this instanceof Gbu39RackBlock) && itemName.equals("gbu_39"))) {
                        // Agm114 four-racks and Gbu39 racks hold up to four of one item. With 3
                        // gbu_39 stored, one more makes 4, and a fifth falls through.
                        if (stored.is(pStack.getItem()) && stored.getCount() < 4) {
                            stored.grow(1);
                            pStack.shrink(1);
                            rack.setStoredItem(stored.copy());
                            return ItemInteractionResult.SUCCESS;
                        }
                    }
                }
            }
            
            // Reached on the server when nothing was loaded, for example a full rack or a
            // different item. A munition path still returns SUCCESS, so the click is used up and
            // useWithoutItem does not unload the rack.
            String itemName = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(pStack.getItem()).getPath();
            if (itemName.equals("torpedo") || itemName.equals("asroc") || itemName.equals("mk46") || itemName.equals("chin_gun_ammo") || itemName.contains("jdam") || itemName.equals("dumb_bomb") || itemName.contains("maverick") || itemName.contains("amraam") || itemName.contains("jassm") || itemName.equals("aim_9_sidewinder") || itemName.equals("lrasm") || itemName.equals("agm114k") || itemName.equals("agm114l") || itemName.equals("ship_missile") || itemName.equals("kinzhal_block") || itemName.equals("kinzhal") || itemName.equals("r73") || itemName.equals("r77m") || itemName.equals("stinger") || itemName.equals("tv_missile") || itemName.equals("gbu_39")) {
                return ItemInteractionResult.SUCCESS;
            }
        }
        // Every other case goes on to useWithoutItem, which may hand back the stored munition.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState pState, Level pLevel, BlockPos pPos, Player pPlayer, BlockHitResult pHitResult) {
        // The same linker rule as in useItemOn, checked on the main hand.
        if (pPlayer.getMainHandItem().getItem() instanceof com.evnobex.createarms.item.WeaponLinkerItem) {
            return InteractionResult.PASS;
        }
        if (!pLevel.isClientSide) {
            BlockEntity be = pLevel.getBlockEntity(pPos);
            if (be instanceof MunitionRackBlockEntity rack) {
                ItemStack stored = rack.getStoredItem();
                if (!stored.isEmpty()) {
                    // Multi-capacity racks hand out one item per click: a dual rack holding 2
                    // gives 1 and keeps 1. Every other case, including a plain rack holding
                    // chin_gun_ammo, returns the whole stack and empties the rack.
                    ItemStack toRetrieve = stored.copy();
                    if ((this instanceof DualRackBlock) && stored.getCount() > 1) {
                        toRetrieve.setCount(1);
                        stored.shrink(1);
                        rack.setStoredItem(stored.copy());
                    } else if (((this instanceof Agm114FourRackBlock) || (this instanceof Gbu39RackBlock)) && stored.getCount() > 1) {
                        toRetrieve.setCount(1);
                        stored.shrink(1);
                        rack.setStoredItem(stored.copy());
                    } else {
                        rack.setStoredItem(ItemStack.EMPTY);
                    }
                    
                    // The item goes into an empty main hand first, then into the inventory. If the
                    // inventory cannot take it, it is dropped at the player.
                    if (pPlayer.getItemInHand(InteractionHand.MAIN_HAND).isEmpty()) {
                        pPlayer.setItemInHand(InteractionHand.MAIN_HAND, toRetrieve);
                    } else if (!pPlayer.getInventory().add(toRetrieve)) {
                        pPlayer.drop(toRetrieve, false);
                    }
                    return InteractionResult.SUCCESS;
                }
            }
        }
        
        // Reached on the client, or on the server when the rack is empty. It reports SUCCESS only
        // when the block entity seen here holds an item.
        BlockEntity be = pLevel.getBlockEntity(pPos);
        if (be instanceof MunitionRackBlockEntity rack && !rack.getStoredItem().isEmpty()) {
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void neighborChanged(BlockState pState, Level pLevel, BlockPos pPos, Block pBlock, BlockPos pFromPos, boolean pIsMoving) {
        if (!pLevel.isClientSide) {
            // Launches happen only on a rising edge. The previous level comes from the persistent
            // "Powered" flag, so a steady signal fires once. For example, the power sequence off,
            // on, on, off, on fires twice.
            boolean isPowered = pLevel.hasNeighborSignal(pPos);
            BlockEntity be = pLevel.getBlockEntity(pPos);
            if (be instanceof MunitionRackBlockEntity rack) {
                boolean wasPowered = rack.getPersistentData().getBoolean("Powered");
                
                if (isPowered && !wasPowered) {
                    ItemStack stored = rack.getStoredItem();
                    if (!stored.isEmpty()) {
                        String itemName = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stored.getItem()).getPath();
                        Direction facing = pState.getValue(FACING);
                        // step() gives a unit vector along the facing, for example SOUTH becomes
                        // (0, 0, 1), which is later scaled for speed and for the fallback target.
                        Vec3 forwardDir = new Vec3(facing.step());
                        // The centre of the block below the rack, used only as the origin for the
                        // target search and the fallback aim point.
                        Vec3 spawnPos = new Vec3(pPos.getX() + 0.5, pPos.getY() - 0.5, pPos.getZ() + 0.5);
                        
                        // Null for paths with no launch block, such as chin_gun_ammo. Then nothing
                        // launches, but the power flag is still updated.
                        net.minecraft.world.level.block.state.BlockState missileState = getMissileBlockState(itemName);
                        
                        if (missileState != null && pLevel instanceof net.minecraft.server.level.ServerLevel sl) {
                            try {
                                BlockPos missilePos = pPos.below();
                                // The missile block is rotated to the rack's facing and set in the
                                // block below with flag 3, which notifies neighbours and sends the
                                // change to clients. The state it replaces is kept so that a
                                // failed assembly can put it back.
                                missileState = missileState.setValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING, facing);
                                net.minecraft.world.level.block.state.BlockState previousState = pLevel.getBlockState(missilePos);
                                pLevel.setBlock(missilePos, missileState, 3);

                                List<BlockPos> blockList = new java.util.ArrayList<>();
                                blockList.add(missilePos);
                                
                                // The block list and the bounding box both cover only the one
                                // missile position.
                                dev.ryanhcode.sable.companion.math.BoundingBox3i bboxI = new dev.ryanhcode.sable.companion.math.BoundingBox3i(missilePos.getX(), missilePos.getY(), missilePos.getZ(), missilePos.getX(), missilePos.getY(), missilePos.getZ());
                                
                                // The placed block is assembled alone into a new sub-level. If
                                // assembly returns null or throws, the block below is put back,
                                // nothing is shot, no item is used and no sound plays.
                                dev.ryanhcode.sable.sublevel.ServerSubLevel newMissileSubLevel = null;
                                try {
                                    newMissileSubLevel = dev.ryanhcode.sable.api.SubLevelAssemblyHelper.assembleBlocks(sl, missilePos, blockList, bboxI);
                                } finally {
                                    if (newMissileSubLevel == null) {
                                        pLevel.setBlock(missilePos, previousState, 3);
                                    }
                                }
                                
                                if (newMissileSubLevel != null) {
                                    dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle handle = dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle.of(newMissileSubLevel);
                                    // Without a valid handle no velocity is applied, but
                                    // targeting, activation and item use still go ahead.
                                    if (handle != null && handle.isValid()) {
                                        Vec3 parentVelocity = Vec3.ZERO;
                                        try {
                                            // The velocity at the rack's centre is read from
                                            // Sable, so a rack on a moving sub-level passes its
                                            // motion on. Any exception leaves it at zero.
                                            parentVelocity = dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getVelocity(sl, Vec3.atCenterOf(pPos));
                                        } catch (Exception ignored) {}
                                        
                                        // The launch velocity is the parent velocity plus 15 along
                                        // the facing. For example, facing EAST on a body moving at
                                        // (2, 0, 0) gives (17, 0, 0). No spin is added.
                                        Vec3 initialVel = parentVelocity.add(forwardDir.scale(15.0));
                                        handle.addLinearAndAngularVelocity(new org.joml.Vector3d(initialVel.x, initialVel.y, initialVel.z), new org.joml.Vector3d(0, 0, 0));
                                    }
                                    
                                    // The missile's block entity is looked up at the centre block
                                    // of the new sub-level's plot. Only an
                                    // AbstractShipMissileBlockEntity is activated.
                                    net.minecraft.core.BlockPos centerBlockPos = newMissileSubLevel.getPlot().getCenterBlock();
                                    net.minecraft.world.level.block.entity.BlockEntity missileBeBlockEntity = newMissileSubLevel.getLevel().getBlockEntity(centerBlockPos);
                                    if (missileBeBlockEntity instanceof AbstractShipMissileBlockEntity missileBe) {
                                        Vec3 target = null;
                                        java.util.UUID targetUUID = null;
                                        
                                        // Pick the nearest sub-level or ship-like entity within a 500-block box
                                        double bestDist = Double.MAX_VALUE;
                                        // The spawn point is projected into world coordinates, so
                                        // a rack standing on a sub-level searches around its real
                                        // position.
                                        Vec3 searchWorldPos = com.evnobex.createarms.util.SableHelper.projectToWorld(sl, spawnPos);
                                        net.minecraft.world.phys.AABB searchBox = new net.minecraft.world.phys.AABB(
                                                searchWorldPos.x - 500, searchWorldPos.y - 500, searchWorldPos.z - 500,
                                                searchWorldPos.x + 500, searchWorldPos.y + 500, searchWorldPos.z + 500);
                                        
                                        net.minecraft.world.entity.Entity bestTargetEntity = null;
                                        try {
                                            // Sub-levels and entities share one bestDist, so the
                                            // overall nearest candidate wins. The rack's own level
                                            // is searched. The search box is 1000 blocks wide,
                                            // centred on the projected spawn point.
                                            dev.ryanhcode.sable.companion.SubLevelAccess carrier = dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getContaining(sl, pPos);
                                            for (dev.ryanhcode.sable.companion.SubLevelAccess subLevel : dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getAllIntersecting(sl, new dev.ryanhcode.sable.companion.math.BoundingBox3d(searchBox))) {
                                                // The sub-level holding the rack and the new missile
                                                // are never chosen as targets.
                                                if (subLevel == carrier || subLevel == newMissileSubLevel) continue;
                                                // Sub-levels with no projected centre are ignored.
                                                Vec3 subLevelWorldPos = com.evnobex.createarms.util.SableHelper.getProjectedCenter(subLevel);
                                                if (subLevelWorldPos == null) continue;
                                                
                                                double d = subLevelWorldPos.distanceToSqr(searchWorldPos);
                                                if (d < (30.0 * 30.0)) continue; // Skip targets within 30 blocks
                                                if (d < bestDist) {
                                                    bestDist = d;
                                                    target = subLevelWorldPos;
                                                    targetUUID = subLevel.getUniqueId();
                                                }
                                            }
                                            
                                            // Entities are candidates only if they are alive and
                                            // their class's simple name contains "Contraption",
                                            // "Physics" or "Ship". They use the same squared
                                            // 30-block minimum as sub-levels.
                                            List<net.minecraft.world.entity.Entity> entities = sl.getEntitiesOfClass(net.minecraft.world.entity.Entity.class, searchBox, net.minecraft.world.entity.Entity::isAlive);
                                            for (net.minecraft.world.entity.Entity e : entities) {
                                                String eName = e.getClass().getSimpleName();
                                                if (eName.contains("Contraption") || eName.contains("Physics") || eName.contains("Ship")) {
                                                    double d = e.distanceToSqr(searchWorldPos.x, searchWorldPos.y, searchWorldPos.z);
                                                    if (d < (30.0 * 30.0)) continue;
                                                    if (d < bestDist) {
                                                        bestDist = d;
                                                        bestTargetEntity = e;
                                                        target = e.position();
                                                        targetUUID = e.getUUID();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        
                                        if (bestTargetEntity == null && target == null) {
                                            // With no candidate, the missile aims at a point 500
                                            // blocks ahead of spawnPos along the facing, projected
                                            // into world coordinates, and targetUUID stays null.
                                            target = com.evnobex.createarms.util.SableHelper.projectToWorld(sl, spawnPos.add(forwardDir.scale(500.0)));
                                        }

                                        // The missile receives the position, the UUID (null for
                                        // the fallback point) and the rack's facing.
                                        missileBe.activate(target, targetUUID, facing);
                                    }
                                    
                                    String launchedItemName = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stored.getItem()).getPath();
                                    
                                    // One item is used up for each successful assembly, even if no
                                    // missile block entity was found. Four stored gbu_39 therefore
                                    // need four separate pulses.
                                    stored.shrink(1);
                                    if (stored.isEmpty()) {
                                        rack.setStoredItem(ItemStack.EMPTY);
                                    } else {
                                        rack.setStoredItem(stored.copy());
                                    }
                                    
                                    // Only these exact paths play the release sound. Every other
                                    // launched path, including "dumb_bomb" and "gbu_39", plays the
                                    // launch sound.
                                    boolean isDrop = launchedItemName.equals("jdam") || launchedItemName.equals("jassm") || launchedItemName.equals("lrasm") || launchedItemName.equals("kinzhal") || launchedItemName.equals("asroc") || launchedItemName.equals("mk46") || launchedItemName.equals("torpedo") || launchedItemName.equals("ship_missile") || launchedItemName.equals("jassm_block") || launchedItemName.equals("kinzhal_block");
                                    if (isDrop) {
                                        // A null player means every nearby player hears it, at
                                        // volume 0.4 and pitch 1.0.
                                        pLevel.playSound(null, pPos, com.evnobex.createarms.register.ModSounds.BOMB_RELEASE.get(), net.minecraft.sounds.SoundSource.BLOCKS, 0.4f, 1.0f);
                                    } else {
                                        pLevel.playSound(null, pPos, com.evnobex.createarms.register.ModSounds.MISSILE_LAUNCH.get(), net.minecraft.sounds.SoundSource.BLOCKS, 0.4f, 1.0f);
                                    }
                                }
                            } catch (Exception e) {
                                // Failures from placement onward are printed, and the power flag
                                // below is still written.
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Written on every server-side neighbour update, whether or not a launch happened.
                // The edge check above depends on this.
                rack.getPersistentData().putBoolean("Powered", isPowered);
            }
        }
        // Always calls up to the parent, on both sides.
        super.neighborChanged(pState, pLevel, pPos, pBlock, pFromPos, pIsMoving);
    }

    /**
     * Maps a stored item's path to the default state of its launch block; the first match wins.
     * For example, "aim_9_sidewinder" reaches the AIM9 block through contains("sidewinder"), and
     * "aim_120c_amraam" reaches the AMRAAM block. Any unmatched path returns null, and the caller
     * then launches nothing.
     */
    private net.minecraft.world.level.block.state.BlockState getMissileBlockState(String itemName) {
        if (itemName.equals("ship_missile") || itemName.equals("jassm_block")) return com.evnobex.createarms.register.ModBlocks.SHIP_MISSILE.get().defaultBlockState();
        if (itemName.equals("kinzhal_block") || itemName.equals("kinzhal")) return com.evnobex.createarms.register.ModBlocks.KINZHAL_BLOCK.get().defaultBlockState();
        if (itemName.contains("jdam")) return com.evnobex.createarms.register.ModBlocks.JDAM_BLOCK.get().defaultBlockState();
        if (itemName.contains("dumb_bomb") || itemName.equals("dumb_bomb")) return com.evnobex.createarms.register.ModBlocks.DUMB_BOMB_BLOCK.get().defaultBlockState();
        if (itemName.contains("lrasm")) return com.evnobex.createarms.register.ModBlocks.LRASM_BLOCK.get().defaultBlockState();
        if (itemName.equals("asroc")) return com.evnobex.createarms.register.ModBlocks.ASROC_BLOCK.get().defaultBlockState();
        if (itemName.equals("mk46")) return com.evnobex.createarms.register.ModBlocks.MK46_BLOCK.get().defaultBlockState();
        if (itemName.contains("amraam")) return com.evnobex.createarms.register.ModBlocks.AMRAAM_BLOCK.get().defaultBlockState();
        if (itemName.equals("r77m")) return com.evnobex.createarms.register.ModBlocks.R77M_BLOCK.get().defaultBlockState();
        if (itemName.contains("sidewinder") || itemName.contains("aim9")) return com.evnobex.createarms.register.ModBlocks.AIM9_BLOCK.get().defaultBlockState();
        if (itemName.equals("r73")) return com.evnobex.createarms.register.ModBlocks.R73_BLOCK.get().defaultBlockState();
        if (itemName.contains("maverick")) return com.evnobex.createarms.register.ModBlocks.MAVERICK_BLOCK.get().defaultBlockState();
        if (itemName.equals("tv_missile")) return com.evnobex.createarms.register.ModBlocks.TV_MISSILE.get().defaultBlockState();
        if (itemName.contains("agm114k")) return com.evnobex.createarms.register.ModBlocks.AGM114K_BLOCK.get().defaultBlockState();
        if (itemName.contains("agm114l")) return com.evnobex.createarms.register.ModBlocks.AGM114L_BLOCK.get().defaultBlockState();
        if (itemName.equals("stinger")) return com.evnobex.createarms.register.ModBlocks.STINGER.get().defaultBlockState();
        if (itemName.equals("gbu_39")) return com.evnobex.createarms.register.ModBlocks.GBU39_BLOCK.get().defaultBlockState();
        if (itemName.equals("tv_missile")) return com.evnobex.createarms.register.ModBlocks.TV_MISSILE.get().defaultBlockState();
        return null;
    }

    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // Ticking happens only on the server: the client gets no ticker. The lambda checks the
        // block entity's class itself rather than comparing blockEntityType.
        return level.isClientSide ? null : (lvl, pos, st, be) -> {
            if (be instanceof MunitionRackBlockEntity rackBe) {
                MunitionRackBlockEntity.serverTick(lvl, pos, st, rackBe);
            }
        };
    }
}
