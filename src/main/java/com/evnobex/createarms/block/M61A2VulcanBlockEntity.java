/*
 * Fires bullets from a powered block at a fixed rate, each with a muzzle flash and a firing sound.
 * tick runs only on the server and calls fire whenever the block's POWERED state is set and the
 * cooldown has run out. fire launches a BulletEntity along the block's FACING direction, adding
 * the velocity of whatever the block is riding on. That velocity comes from getVehicleVelocity,
 * which asks the Sable companion first and otherwise searches nearby moving-structure entities.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.entity.BulletEntity;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModEntities;
import com.evnobex.createarms.register.ModSounds;

import dev.ryanhcode.sable.companion.SableCompanion;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3dc;

public class M61A2VulcanBlockEntity extends BlockEntity {
    
    private int cooldown = 0;
    
    public M61A2VulcanBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.M61A2_VULCAN_BE.get(), pos, state);
    }
    
    public void tick(Level level, BlockPos pos, BlockState state) {
        if (level.isClientSide) return;
        
        if (cooldown > 0) {
            cooldown--;
        }
        
        if (state.getValue(M61A2VulcanBlock.POWERED) && cooldown == 0) {
            fire(level, pos, state);
            // Sets up one shot every two ticks: the next tick counts this down to 1, the tick
            // after reaches 0 and fires again.
            cooldown = 2;
        }
    }
    
    private Vec3 getVehicleVelocity(Level level, BlockPos pos) {
        try {
            // Used only if its length is above 0.01; otherwise the entity search below is tried.
            Vec3 vel = SableCompanion.INSTANCE.getVelocity(level, Vec3.atCenterOf(pos));
            if (vel != null && vel.length() > 0.01) {
                return vel;
            }
        } catch (Exception e) {}
        
        if (level instanceof ServerLevel serverLevel) {
            try {
                double closestDistSq = 4096.0; // 64 blocks squared
                Vec3 bestVel = Vec3.ZERO;
                Vec3 blockWorldPos = Vec3.atCenterOf(pos);

                for (Entity entity : serverLevel.getAllEntities()) {
                    String name = entity.getClass().getSimpleName();
                    // Candidates are found only by their class simple name containing Contraption,
                    // Physics or Ship.
                    if (!name.contains("Contraption") && !name.contains("Physics") && !name.contains("Ship")) continue;

                    double distSq = entity.distanceToSqr(blockWorldPos);
                    // The search starts at 4096 squared blocks, so only candidates within 64
                    // blocks can win, and each later candidate must be closer than the last.
                    if (distSq < closestDistSq) {
                        closestDistSq = distSq;

                        Vec3 dMovement = entity.getDeltaMovement();
                        if (dMovement != null && dMovement.length() > 0.01) {
                            bestVel = dMovement;
                            continue;
                        }

                        try {
                            // Fallback for entities not moving by delta movement: a public
                            // getLinearVelocity method is looked up by reflection and used only if
                            // it returns a JOML Vector3dc.
                            Method getLinearVelocity = entity.getClass().getMethod("getLinearVelocity");
                            Object vec = getLinearVelocity.invoke(entity);
                            if (vec instanceof Vector3dc jomlVec) {
                                bestVel = new Vec3(jomlVec.x(), jomlVec.y(), jomlVec.z());
                            }
                        } catch (Exception ignored) {}
                    }
                }
                if (bestVel.length() > 0.01) {
                    return bestVel;
                }
            } catch (Exception e) {}
        }
        
        return Vec3.ZERO;
    }
    
    private void fire(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(M61A2VulcanBlock.FACING);
        
        // step() is a unit vector, so facing north gives (0, 0, -1) and the flash appears 8 blocks
        // north of the block centre.
        Vec3 flashPos = Vec3.atCenterOf(pos).add(new Vec3(facing.step()).scale(8.0));
        
        // Continuing the north example, the bullet starts at centre + (0, 0, -25) with base
        // velocity (0, 0, -15) blocks per tick before the vehicle velocity is added.
        Vec3 bulletSpawnPos = Vec3.atCenterOf(pos).add(new Vec3(facing.step()).scale(25.0));
        Vec3 velocity = new Vec3(facing.step()).scale(15.0);
        
        Vec3 vehicleVelocity = getVehicleVelocity(level, pos);
        // Adding the carrier's motion stops a gun on a moving structure from firing behind or into
        // its own path.
        velocity = velocity.add(vehicleVelocity);
        
        BulletEntity bullet = new BulletEntity(ModEntities.BULLET.get(), level);
        bullet.setPos(bulletSpawnPos.x, bulletSpawnPos.y, bulletSpawnPos.z);
        bullet.setDeltaMovement(velocity);
        level.addFreshEntity(bullet);

        // Sound
        level.playSound(null, pos.getX(), pos.getY(), pos.getZ(),
            ModSounds.VULCAN_FIRE.get(), SoundSource.BLOCKS, 1.5f, 1.8f);
        
        // Muzzle flash, forced visible at long range for every player
        if (level instanceof ServerLevel serverLevel) {
            for (ServerPlayer player : serverLevel.players()) {
                serverLevel.sendParticles(player, ParticleTypes.FLASH, true, flashPos.x, flashPos.y, flashPos.z, 1, 0, 0, 0, 0);
            }
        }
    }
}
