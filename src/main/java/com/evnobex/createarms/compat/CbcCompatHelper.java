package com.evnobex.createarms.compat;

import com.evnobex.createarms.block.CiwsBarrelBlock;
import com.evnobex.createarms.block.CiwsBarrelBlockEntity;
import com.evnobex.createarms.block.CiwsBreechBlock;
import com.evnobex.createarms.block.CiwsBreechBlockEntity;
import com.evnobex.createarms.block.CiwsRecoilSpringBlock;
import com.evnobex.createarms.block.CiwsRecoilSpringBlockEntity;
import com.evnobex.createarms.block.DummyCiwsBarrelBlockEntity;
import com.evnobex.createarms.block.DummyCiwsBreechBlockEntity;
import com.evnobex.createarms.block.DummyCiwsRecoilSpringBlockEntity;
import com.evnobex.createarms.block.RadarBlockEntity;
import com.evnobex.createarms.item.CiwsBlockItem;
import com.evnobex.createarms.item.ModBlockItem;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.util.SableHelper;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

/**
 * Central guard class for Create Big Cannons compatibility.
 * Calling code should use these methods to conditionally activate CBC-dependent features.
 *
 * When CBC is NOT present, methods return plain or dummy implementations.
 */
public class CbcCompatHelper {

    // ========== Block Registration Helpers ==========

    /**
     * Creates the CIWS Breech Block.
     * Uses CiwsBreechBlock when CBC is loaded,
     * otherwise returns a plain Block.
     */
    public static Block createCiwsBreech(BlockBehaviour.Properties properties) {
        // CBC-backed classes are only constructed inside this branch. Without CBC a plain Block
        // keeps the registry entry present under the same name.
        if (ModList.get().isLoaded("createbigcannons")) {
            return new CiwsBreechBlock(properties);
        }
        return new Block(properties);
    }

    /**
     * Creates the BlockEntityType for the CIWS Breech.
     * Uses CiwsBreechBlockEntity when CBC is loaded, otherwise DummyCiwsBreechBlockEntity.
     */
    public static BlockEntityType<?> createCiwsBreechBE() {
        if (ModList.get().isLoaded("createbigcannons")) {
            // Both branches bind the type to the same block, so the entry exists whether or not
            // CBC is loaded. build(null) registers no data-fixer type.
            return BlockEntityType.Builder.of(
                    CiwsBreechBlockEntity::new,
                    ModBlocks.CIWS_BREECH.get()
            ).build(null);
        } else {
            return BlockEntityType.Builder.of(
                    DummyCiwsBreechBlockEntity::new,
                    ModBlocks.CIWS_BREECH.get()
            ).build(null);
        }
    }

    // ========== CIWS Barrel Block Helpers ==========

    /**
     * Creates the CIWS Barrel Block.
     * Uses CiwsBarrelBlock when CBC is loaded,
     * otherwise returns a plain Block.
     */
    public static Block createCiwsBarrel(BlockBehaviour.Properties properties) {
        if (ModList.get().isLoaded("createbigcannons")) {
            return new CiwsBarrelBlock(properties);
        }
        return new Block(properties);
    }

    /**
     * Creates the BlockEntityType for the CIWS Barrel.
     * Uses CiwsBarrelBlockEntity when CBC is loaded, otherwise DummyCiwsBarrelBlockEntity.
     */
    public static BlockEntityType<?> createCiwsBarrelBE() {
        if (ModList.get().isLoaded("createbigcannons")) {
            return BlockEntityType.Builder.of(
                    CiwsBarrelBlockEntity::new,
                    ModBlocks.CIWS_BARREL.get()
            ).build(null);
        } else {
            return BlockEntityType.Builder.of(
                    DummyCiwsBarrelBlockEntity::new,
                    ModBlocks.CIWS_BARREL.get()
            ).build(null);
        }
    }

    // ========== CIWS Recoil Spring Block Helpers ==========

    /**
     * Creates the CIWS Recoil Spring Block.
     * Uses CiwsRecoilSpringBlock when CBC is loaded.
     */
    public static Block createCiwsRecoilSpring(BlockBehaviour.Properties properties) {
        if (ModList.get().isLoaded("createbigcannons")) {
            return new CiwsRecoilSpringBlock(properties);
        }
        return new Block(properties);
    }

    /**
     * Creates the BlockEntityType for the CIWS Recoil Spring.
     */
    public static BlockEntityType<?> createCiwsRecoilSpringBE() {
        if (ModList.get().isLoaded("createbigcannons")) {
            return BlockEntityType.Builder.of(
                    CiwsRecoilSpringBlockEntity::new,
                    ModBlocks.CIWS_RECOIL_SPRING.get()
            ).build(null);
        } else {
            return BlockEntityType.Builder.of(
                    DummyCiwsRecoilSpringBlockEntity::new,
                    ModBlocks.CIWS_RECOIL_SPRING.get()
            ).build(null);
        }
    }

    /**
     * Creates the CIWS Breech BlockItem.
     * Uses CiwsBlockItem when CBC is loaded,
     * otherwise returns ModBlockItem.
     */
    public static BlockItem createCiwsBreechItem(Item.Properties properties) {
        if (ModList.get().isLoaded("createbigcannons")) {
            // The cast holds only if CIWS_BREECH came from createCiwsBreech in the same loaded
            // state; any other block class throws ClassCastException here.
            return new CiwsBlockItem((CiwsBreechBlock) ModBlocks.CIWS_BREECH.get(), properties);
        }
        return new ModBlockItem(ModBlocks.CIWS_BREECH.get(), properties);
    }

    /**
     * Creates the CIWS Barrel BlockItem.
     */
    public static BlockItem createCiwsBarrelItem(Item.Properties properties) {
        if (ModList.get().isLoaded("createbigcannons")) {
            return new CiwsBlockItem((CiwsBarrelBlock) ModBlocks.CIWS_BARREL.get(), properties);
        }
        return new ModBlockItem(ModBlocks.CIWS_BARREL.get(), properties);
    }

    /**
     * Creates the CIWS Recoil Spring BlockItem.
     */
    public static BlockItem createCiwsRecoilSpringItem(Item.Properties properties) {
        if (ModList.get().isLoaded("createbigcannons")) {
            return new CiwsBlockItem((CiwsRecoilSpringBlock) ModBlocks.CIWS_RECOIL_SPRING.get(), properties);
        }
        return new ModBlockItem(ModBlocks.CIWS_RECOIL_SPRING.get(), properties);
    }

    /**
     * Checks whether the given BlockEntity is a CiwsBreechBlockEntity.
     */
    public static boolean isCiwsBreechBE(BlockEntity be) {
        if (be instanceof CiwsBreechBlockEntity) {
            return true;
        }
        return false;
    }

    /**
     * Sets the CIC position on a CiwsBreechBlockEntity.
     * No-op if the BE is not a CiwsBreechBlockEntity.
     */
    public static void setCicPosOnCiws(BlockEntity be, BlockPos cicPos) {
        // Without CBC the block entity is a dummy, so the position is silently dropped.
        if (be instanceof CiwsBreechBlockEntity ciws) {
            ciws.setCicPos(cicPos);
        }
    }

    /**
     * Currently a no-op.
     */
    public static void startRidingCiws(net.minecraft.server.level.ServerPlayer player, com.evnobex.createarms.block.CicTerminalBlockEntity cic, BlockPos ciwsPos) {
    }

    // ========== CIWS controller ==========

    /**
     * Main tick method for the CIC-side CIWS control loop.
     * 
     * Computes the aim, applies yaw/pitch directly to the mount and fires when on target.
     * 
     * @param cic The CIC terminal block entity
     * @param ciwsBe The CiwsBreechBlockEntity instance (typed as BlockEntity by caller)
     * @param contraption The PitchOrientedContraptionEntity that wraps the mount
     * @param initialMountYaw Yaw around which the mount's traverse is centred
     * @param initialMountPitch Initial mount pitch (currently unused)
     */
    public static void tickCiwsControl(
            com.evnobex.createarms.block.CicTerminalBlockEntity cic,
            net.minecraft.world.level.block.entity.BlockEntity ciwsBe,
            net.minecraft.world.entity.Entity contraption,
            float initialMountYaw, float initialMountPitch) {

        // Every early return skips the mount update, the redstone reset and the ammo count, so the
        // last values stay in place that tick.
        if (!(ciwsBe instanceof CiwsBreechBlockEntity ciws)) return;

        // Mount must be a PitchOrientedContraptionEntity
        if (!(contraption instanceof PitchOrientedContraptionEntity contraptionEntity)) return;

        // Get CannonMountBlockEntity through the controller
        ControlPitchContraption controller = contraptionEntity.getController();
        if (!(controller instanceof CannonMountBlockEntity mount)) return;

        net.minecraft.world.level.Level level = cic.getLevel();
        // Runs on the server only, since it writes mount state and fires.
        if (level == null || level.isClientSide) return;

        // ---- Determine target ----
        float desiredYaw = 0.0f;
        float desiredPitch = 0.0f;
        boolean hasTarget = false;
        boolean canFire = false;

        // Ship orientation (a mount that is not on a sub-level sits in the world and has no ship yaw)
        float shipYaw = SableHelper.getSubLevelAccessOf(ciws.getLevel()) != null ? contraptionEntity.getYRot() : 0.0f;
        float shipPitch = contraptionEntity.getXRot();

        // Contraption facing direction
        Direction contraptionDir = contraptionEntity.getInitialOrientation();
        float contraptionYaw = contraptionDir != null ? contraptionDir.toYRot() : 0;

        // Mount block facing
        Direction mountDir = Direction.NORTH;
        if (mount.getBlockState().hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING)) {
            mountDir = mount.getBlockState().getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING);
        }
        float mountFacingYaw = mountDir.toYRot();

        boolean isManual = cic.isPlayerControllingCiws();
        // Manual mode: the player's view angles drive the gun, and lead and target lookup are
        // skipped.
        if (isManual) {
            // Manual Control:
            // Target yaw and pitch from manual input
            float targetShipRelativeYaw = cic.getManualYaw() - shipYaw;
            while (targetShipRelativeYaw < -180.0f) targetShipRelativeYaw += 360.0f;
            while (targetShipRelativeYaw >= 180.0f) targetShipRelativeYaw -= 360.0f;
            
            // setYaw expects a value relative to the facing direction of the mount block, so
            // the facing offset is added as in auto mode.
            // getXRot() is positive when pitching down. setPitch() is positive when elevating up.
            // So we must negate the getXRot() offset.
            desiredYaw = targetShipRelativeYaw - initialMountYaw + mountFacingYaw;
            // Example: manual pitch -30 (looking up) on a level ship gives an elevation of 30.
            desiredPitch = -(cic.getManualPitch() - shipPitch);
            hasTarget = true; // In manual mode, target is always assumed "present"
            canFire = cic.isManualFiring();
        } else {
            // Reset target info each tick
            Vec3 targetWorldPos = null;
            Vec3 targetWorldVel = Vec3.ZERO;
            UUID targetUUID = null;

            // With no linked radar, auto mode has no target and the mount returns to neutral.
            RadarBlockEntity radar = cic.getLinkedRadar();
            if (radar != null) {
                targetUUID = radar.getSelectedTargetUUID();
            }

            // Position of this WEAPON mount (CIWS) in world space, for auto-engage priority filtering.
            // Note: use the mount BE itself, not the contraptionEntity.
            Vec3 ciwsPos = net.minecraft.world.phys.Vec3.atCenterOf(mount.getBlockPos()).add(0, 1.5, 0);
            // Projected with SableHelper.projectToWorld before any distance check against contact
            // and target positions.
            ciwsPos = SableHelper.projectToWorld(mount.getLevel(), ciwsPos);

            // Auto-engage: if no manual target, pick nearest threat automatically
            if (targetUUID == null && cic.isCiwsAutoEngage() && radar != null) {
                // Nearest hostile wins. On equal distances the first one listed is kept, because
                // the test is strict.
                double minDistSq = Double.MAX_VALUE;
                com.evnobex.createarms.block.RadarBlockEntity.RadarContact bestThreat = null;
                for (com.evnobex.createarms.block.RadarBlockEntity.RadarContact c : radar.getDetectedTargets()) {
                    if (c.isFriendly()) continue;
                    // Matching is by substring on the lowercased type. Exclusions run first, so a
                    // type that matches both lists is still skipped.
                    String type = c.entityType().toLowerCase();
                    // Skip bullets, autocannon shells and spent casings.
                    if (type.contains("bullet") || type.contains("autocannon_shell") || type.contains("spent_casing")) continue;
                    
                    // Only engage missiles, bombs, torpedoes and similar ordnance
                    boolean isBomb = type.contains("aim") || type.contains("missile") || type.contains("bomb") || type.contains("torpedo") || type.contains("rocket") || type.contains("jassm") || type.contains("kinzhal") || type.contains("jdam") || type.contains("gbu") || type.contains("fab") || type.contains("mk8") || type.contains("hellfire") || type.contains("maverick") || type.contains("sidewinder") || type.contains("amraam") || type.contains("stinger") || type.contains("igla") || type.contains("harpoon") || type.contains("ordnance") || type.contains("warhead") || type.contains("tnt") || type.contains("irondome") || type.contains("guidedmissile");
                    if (!isBomb) continue;
                    double dSq = ciwsPos.distanceToSqr(c.position());
                    if (dSq < minDistSq) { minDistSq = dSq; bestThreat = c; }
                }
                if (bestThreat != null) {
                    targetUUID = bestThreat.uuid();
                }
            }

            if (targetUUID != null) {
                // If the UUID no longer resolves, hasTarget stays false and the mount goes to
                // neutral.
                SableHelper.TargetData tData = SableHelper.resolveTarget(level, targetUUID);
                if (tData != null) {
                    targetWorldPos = tData.position;
                    targetWorldVel = tData.velocity;
                    hasTarget = true;
                    canFire = true;
                }
            }

            if (targetWorldPos != null) {
                // Lead by fixed-point iteration with a straight-line projectile at projSpeed.
                // Example: target 60 away moving 1 per time unit gives flight time 10, so the aim
                // point shifts 10 along its velocity; the second pass repeats this using the
                // distance to that shifted point.
                double projSpeed = 6.0;
                Vec3 intercept = targetWorldPos;
                for (int iter = 0; iter < 2; iter++) {
                    double dist = ciwsPos.distanceTo(intercept);
                    double flightTime = dist / projSpeed;
                    intercept = targetWorldPos.add(targetWorldVel.scale(flightTime));
                }
                Vec3 relPos = intercept.subtract(ciwsPos);
                
                double localRelX = relPos.x;
                double localRelY = relPos.y;
                double localRelZ = relPos.z;
                
                dev.ryanhcode.sable.companion.SubLevelAccess subLevel = SableHelper.getSubLevelAccessOf(ciws.getLevel());
                // On a sub-level the full ship rotation is undone. Otherwise shipYaw is 0 and
                // nothing is removed.
                if (subLevel != null) {
                    dev.ryanhcode.sable.companion.math.Pose3dc pose = subLevel.logicalPose();
                    org.joml.Quaterniondc shipRot = pose.orientation();
                    org.joml.Quaterniond invRot = new org.joml.Quaterniond(shipRot).invert();
                    org.joml.Vector3d localVec = invRot.transform(new org.joml.Vector3d(relPos.x, relPos.y, relPos.z));
                    localRelX = localVec.x;
                    localRelY = localVec.y;
                    localRelZ = localVec.z;
                } else {
                    double cosY = Math.cos(Math.toRadians(shipYaw));
                    double sinY = Math.sin(Math.toRadians(shipYaw));
                    localRelX = relPos.x * cosY + relPos.z * sinY;
                    localRelZ = -relPos.x * sinY + relPos.z * cosY;
                }
                
                double horizDist = Math.sqrt(localRelX * localRelX + localRelZ * localRelZ);
                // Minecraft yaw convention: +Z gives 0 and -X gives 90. Pitch is positive above
                // the horizontal.
                double desiredLocalYaw = Math.toDegrees(Math.atan2(-localRelX, localRelZ));
                double desiredLocalPitch = Math.toDegrees(Math.atan2(localRelY, horizDist));
                
                desiredYaw = (float) (desiredLocalYaw - initialMountYaw);
                // Each offset equals mountDir.toYRot() (SOUTH 0, WEST 90, NORTH 180, EAST 270).
                if (mountDir == Direction.EAST) desiredYaw += 270.0f;
                else if (mountDir == Direction.WEST) desiredYaw += 90.0f;
                else if (mountDir == Direction.NORTH) desiredYaw += 180.0f;
                
                desiredPitch = (float) desiredLocalPitch;

                // Beyond 1000 blocks horizontally the gun still tracks but holds fire.
                if (hasTarget && canFire && horizDist > 1000.0) {
                    canFire = false;
                }
            }
        }

        // If no target was found at all, default to neutral position
        if (!hasTarget) {
            // A relative yaw of 0 becomes initialMountYaw after the clamp below, so neutral means
            // facing the mount's initial yaw, level.
            desiredYaw = 0.0f;
            desiredPitch = 0.0f;
            canFire = false;
        }

        // Clamp desiredYaw to ±90 degrees relative to the mount's initial yaw
        float angleFromFront = desiredYaw;
        while (angleFromFront < -180.0f) angleFromFront += 360.0f;
        while (angleFromFront >= 180.0f) angleFromFront -= 360.0f;
        
        // In manual mode, we allow wider traversal (up to 135 degrees)
        float maxTraverse = isManual ? 135.0f : 90.0f;
        // From here desiredYaw is absolute. Example: a relative 120 in auto mode clamps to 90,
        // then adds initialMountYaw and is wrapped into [-180, 180).
        angleFromFront = Mth.clamp(angleFromFront, -maxTraverse, maxTraverse);
        desiredYaw = initialMountYaw + angleFromFront;
        while (desiredYaw < -180.0f) desiredYaw += 360.0f;
        while (desiredYaw >= 180.0f) desiredYaw -= 360.0f;
        
        // Clamp pitch to safe elevation ranges (0 = Level, 85 = Max Elevation)
        desiredPitch = Mth.clamp(desiredPitch, 0.0f, 85.0f);

        // ---- Direct-set yaw and pitch ----
        mount.setYaw(desiredYaw);
        // Yaw and pitch are set directly each tick. sendData then syncs both to clients in one
        // update.
        mount.setPitch(desiredPitch);
        mount.sendData();

        // Gate auto-fire: do not fire if not locked onto the target within 45 degrees
        if (!isManual && hasTarget) {
            // Current mount orientation
            float currentYawOffset = mount.getYawOffset(1.0f);
            // Partial tick 1.0 reads the value for the end of the current tick.
            float currentPitchOffset = mount.getPitchOffset(1.0f);
            
            float yawError = Math.abs(currentYawOffset - desiredYaw);
            float pitchError = Math.abs(currentPitchOffset - desiredPitch);
            
            // Takes the short way round. Example: readings of 170 and -170 give an error of 340,
            // which becomes 20.
            if (yawError > 180.0f) yawError = 360.0f - yawError;
            
            // Only auto mode is gated. Manual fire does not wait for the barrel to line up.
            if (yawError > 45.0f || pitchError > 45.0f) {
                // Out of lock, do not fire yet - barrel is still tracking
                canFire = false;
            }
        }
        
        // ---- Fire control ----
        boolean dummyFire = hasTarget && canFire;
        // Redstone is driven every tick, either at full strength 15 or cleared to 0, so the mount
        // never keeps a stale signal.
        if (dummyFire) {
            // Drive the mount's redstone input at full power
            int mockVelocity = 15; 
            mount.onRedstoneUpdate(true, true, true, true, mockVelocity);
        } else {
            mount.onRedstoneUpdate(false, false, false, false, 0);
        }

        // Count ammunition items in the mount's inventories
        int ammoCount = 0;
        for (Direction d : Direction.values()) {
            net.neoforged.neoforge.items.IItemHandler handler = mount.getItemHandler(d);
            if (handler != null) {
                for (int i = 0; i < handler.getSlots(); i++) {
                    net.minecraft.world.item.ItemStack stack = handler.getStackInSlot(i);
                    if (!stack.isEmpty()) {
                        String idStr = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
                        // Matched by substring on the item id path only; the namespace is ignored.
                        if (idStr.contains("autocannon") || idStr.contains("shell") || idStr.contains("ammo") || idStr.contains("round")) {
                            ammoCount += stack.getCount();
                        }
                    }
                }
            }
        }
        
        // Also count items inside the inner contraption's inventory
        try {
            // If the inner query throws, the count keeps whatever was added before the throw.
            PitchOrientedContraptionEntity innerContraption = mount.getContraption();
            if (innerContraption != null) {
                net.neoforged.neoforge.items.IItemHandler handler = innerContraption.getItemHandler();
                if (handler != null) {
                    for (int i = 0; i < handler.getSlots(); i++) {
                        net.minecraft.world.item.ItemStack stack = handler.getStackInSlot(i);
                        if (!stack.isEmpty()) {
                            String idStr = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
                            if (idStr.contains("autocannon") || idStr.contains("shell") || idStr.contains("ammo") || idStr.contains("round")) {
                                ammoCount += stack.getCount();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures while querying the inner contraption's inventory are ignored
        }
        
        // Reported every tick, whether or not the gun fires.
        cic.setCiwsAmmoCount(ammoCount);

        // ---- Actually fire the shot via PitchOrientedContraptionEntity.tryFiringShot() ----
        if (hasTarget && canFire) {
            // Only the gate just above this call applies. In manual mode canFire comes straight
            // from isManualFiring.
            contraptionEntity.tryFiringShot();
        }
    }

    /**
     * Linear interpolation between two angles, wrapping across 360 degrees.
     */
    private static float lerpAngle(float a, float b, float t) {
        float diff = b - a;
        while (diff < -180.0f) diff += 360.0f;
        while (diff >= 180.0f) diff -= 360.0f;
        // Takes the shorter arc. Example: from 350 to 10 the difference is 20, so t = 0.5 gives
        // 360.
        return a + diff * t;
    }

    /**
     * Creates the CIWS Magazine Block.
     * Uses CiwsMagazineBlock when CBC is loaded, otherwise returns a plain Block.
     */
    public static Block createCiwsMagazine(BlockBehaviour.Properties properties) {
        if (ModList.get().isLoaded("createbigcannons")) {
            return new com.evnobex.createarms.block.CiwsMagazineBlock(properties);
        }
        return new Block(properties);
    }

    /**
     * Creates the BlockEntityType for the CIWS Magazine.
     */
    public static BlockEntityType<?> createCiwsMagazineBE() {
        if (ModList.get().isLoaded("createbigcannons")) {
            return BlockEntityType.Builder.of(
                    com.evnobex.createarms.block.CiwsMagazineBlockEntity::new,
                    com.evnobex.createarms.register.ModBlocks.CIWS_MAGAZINE.get()
            ).build(null);
        } else {
            // The dummy type keeps the registry entry and the block's entity present without CBC.
            return BlockEntityType.Builder.of(
                    com.evnobex.createarms.block.DummyCiwsMagazineBlockEntity::new,
                    com.evnobex.createarms.register.ModBlocks.CIWS_MAGAZINE.get()
            ).build(null);
        }
    }

    /**
     * Creates the CIWS Magazine BlockItem.
     * Uses CiwsMagazineItem when CBC is loaded, otherwise a plain BlockItem.
     */
    public static BlockItem createCiwsMagazineItem(Item.Properties properties) {
        if (ModList.get().isLoaded("createbigcannons")) {
            return new com.evnobex.createarms.item.CiwsMagazineItem(com.evnobex.createarms.register.ModBlocks.CIWS_MAGAZINE.get(), properties);
        }
        // Without CBC the fallback is a vanilla BlockItem, not ModBlockItem as for the other CIWS
        // parts.
        return new BlockItem(com.evnobex.createarms.register.ModBlocks.CIWS_MAGAZINE.get(), properties);
    }
}
