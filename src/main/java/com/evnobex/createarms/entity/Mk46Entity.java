/*
 * Underwater-homing missile built on GuidedMissileEntity. Each server tick decides whether it is
 * in water and sends that flag to clients through synced entity data. Clients draw bubbles or a
 * smoke trail from the flag, and guide() reads the same flag. Above water the missile only falls
 * under gravity and drag. In water it rescans for the closest player or Sable sub-level below y 64
 * and steers toward it at a fixed speed of 2.
 */
package com.evnobex.createarms.entity;

import com.evnobex.createarms.util.SableHelper;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class Mk46Entity extends GuidedMissileEntity implements GeoEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * The server writes this flag in tick(), clients read it for particles, and guide() reads it
     * to choose between falling and homing; it starts false.
     */
    private static final EntityDataAccessor<Boolean> IN_WATER_SYNC =
            SynchedEntityData.defineId(Mk46Entity.class, EntityDataSerializers.BOOLEAN);

    public Mk46Entity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(IN_WATER_SYNC, false);
    }

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    @Override
    public void tick() {
        super.tick();
        // 클라이언트: 이펙트
        if (this.level().isClientSide) {
            // Three bubbles per tick, each offset up to 0.15 on every axis and drifting backwards
            // at a tenth of the missile's velocity.
            if (entityData.get(IN_WATER_SYNC)) {
                Vec3 pos = this.position();
                Vec3 m = this.getDeltaMovement();
                for (int i = 0; i < 3; i++) {
                    this.level().addParticle(ParticleTypes.BUBBLE,
                            pos.x + (this.random.nextDouble()-0.5)*0.3,
                            pos.y + (this.random.nextDouble()-0.5)*0.3,
                            pos.z + (this.random.nextDouble()-0.5)*0.3,
                            -m.x*0.1, -m.y*0.1, -m.z*0.1);
                }
            } else {
                Vec3 pos = this.position();
                Vec3 m = this.getDeltaMovement();
                // One smoke puff half a tick's movement behind the missile, rising at 0.02.
                this.level().addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                        pos.x - m.x*0.5,
                        pos.y - m.y*0.5,
                        pos.z - m.z*0.5,
                        0, 0.02, 0);
            }
        } else {
            // 서버: 물 상태 동기화
            boolean water = this.isInWater()
                    || this.position().y <= 63
                    || !this.level().getFluidState(this.blockPosition()).isEmpty();
            // Any one of the three tests sets the flag, so a missile at or below y 63 counts as in
            // water even in open air.
            if (water != entityData.get(IN_WATER_SYNC)) {
                entityData.set(IN_WATER_SYNC, water);
            }
        }
    }

    @Override
    protected void guide() {
        boolean water = entityData.get(IN_WATER_SYNC);

        // 수면 위: 직선 낙하
        if (!water) {
            // Gravity of 0.04 is applied before the 0.99 drag: a vertical speed of 0 becomes
            // -0.0396, and a horizontal 2.0 becomes 1.98.
            Vec3 currentMotion = this.getDeltaMovement();
            this.setDeltaMovement(new Vec3(
                    currentMotion.x * 0.99,
                    (currentMotion.y - 0.04) * 0.99,
                    currentMotion.z * 0.99
            ));
            return;
        }

        // 수중: 추적
        if (this.life % 20 == 0 || !hasTarget) {
            // Rescans on every 20th tick of life, and on every tick while nothing is targeted.
            scanForTarget();
        }

        if (!hasTarget) {
            Vec3 m = getDeltaMovement();
            // Without a target the heading is kept at speed 2; a nearly still missile (squared
            // speed up to 0.001) is sent straight down at 0.2.
            if (m.lengthSqr() > 0.001) {
                setDeltaMovement(m.normalize().scale(2.0));
            } else {
                this.setDeltaMovement(0, -0.2, 0);
            }
            return;
        }

        // 물 속 직진 추적
        Vec3 pos = this.position();
        Vec3 toTarget = targetPos.subtract(pos);
        Vec3 dirNorm = toTarget.normalize();

        Vec3 currentVel = this.getDeltaMovement();
        double waterSpeed = 2.0;

        // Blends 85% of the current velocity with 0.3 toward the target, then scales back to 2: at
        // velocity (2,0,0) with the target along +z this gives (1.7,0,0.3), a turn of about 10
        // degrees per call.
        Vec3 newVel = currentVel.scale(0.85).add(dirNorm.scale(0.15 * waterSpeed));
        this.setDeltaMovement(newVel.normalize().scale(waterSpeed));
    }

    private void scanForTarget() {
        // Only a server level is scanned; when nothing qualifies, the previous target fields stay
        // as they were.
        if (!(this.level() instanceof ServerLevel sl)) return;

        AABB searchBox = new AABB(
                this.getX() - 200, 0, this.getZ() - 200,
                this.getX() + 200, 64, this.getZ() + 200
        );
        double closestDist = Double.MAX_VALUE;
        Entity closest = null;

        for (Player p : sl.players()) {
            if (p.getY() > 63) continue;
            if (p.getX() < searchBox.minX || p.getX() > searchBox.maxX || p.getZ() < searchBox.minZ || p.getZ() > searchBox.maxZ) continue;
            if (p.isSpectator() || p.isCreative()) continue;
            double dist = p.distanceToSqr(this.position());
            if (dist < closestDist) { closestDist = dist; closest = p; }
        }

        // Sable 서브레벨(함선) 스캔
        try {
            BoundingBox3d sableBox = new BoundingBox3d(
                    this.getX() - 200, 0, this.getZ() - 200, this.getX() + 200, 64, this.getZ() + 200
            );
            // Sub-levels share closestDist with the players: one closer than the best player
            // clears closest and writes the inherited target fields directly, storing the
            // sub-level's UUID.
            for (SubLevelAccess sl2 : SableCompanion.INSTANCE.getAllIntersecting(sl, sableBox)) {
                Vec3 center = SableHelper.getProjectedCenter(sl2);
                if (center != null && center.y <= 64) {
                    double dist = this.position().distanceToSqr(center);
                    if (dist < closestDist) {
                        closestDist = dist;
                        closest = null;
                        targetPos = center;
                        hasTarget = true;
                        targetEntityUUID = sl2.getUniqueId();
                    }
                }
            }
        } catch (Exception ignored) {}

        // A player is locked only if no sub-level beat it; an exception in the sub-level pass is
        // swallowed, and the player result still applies.
        if (closest != null) setTargetEntity(closest);
    }

    @Override protected boolean hasEnginePropulsion() { return false; }
    @Override protected float getExplosionPower() { return 36f; }

}
