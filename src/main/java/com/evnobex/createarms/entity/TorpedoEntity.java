/*
 * Torpedo that moves itself each server tick by adding its velocity to its position. It flies as a
 * gravity-bound projectile from setLaunchDir until it reaches water or 20 ticks pass. It then
 * latches into underwater mode and homes at speed 3 on the nearest player or hostile Sable
 * sub-level found by scanForTarget, which reads IFF codes from ship missile and radar block
 * entities to pass over friendly ships. Each tick its path is tested against targetPos, and it
 * explodes when close. The water flag is synced so clients draw bubbles or smoke, and after 1200
 * ticks the torpedo is discarded.
 */
package com.evnobex.createarms.entity;

import com.evnobex.createarms.block.AbstractShipMissileBlockEntity;
import com.evnobex.createarms.block.RadarBlockEntity;
import com.evnobex.createarms.compat.CbcExplosionHelper;
import com.evnobex.createarms.util.SableHelper;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class TorpedoEntity extends Entity implements ItemSupplier, GeoEntity {

    /**
     * LAUNCH_SPEED is the blocks-per-tick speed set by setLaunchDir, and underwater speed is fixed
     * at WATER_SPEED. WATER_ENTRY_TICKS is the tick of life from which underwater mode is forced
     * even above water.
     */
    private static final double LAUNCH_SPEED = 6.0;
    private static final double WATER_SPEED  = 3.0;
    private static final int    WATER_ENTRY_TICKS = 20;

    /**
     * targetPos is only used while hasTarget is true; setTargetPos, setTargetEntity and
     * scanForTarget write both fields.
     */
    public boolean hasTarget = false;
    public Vec3 targetPos = Vec3.ZERO;
    /**
     * For a player target this holds the player's UUID; for a ship it holds the sub-level's UUID,
     * and cachedTarget is cleared.
     */
    private UUID targetEntityUUID = null;
    private Entity cachedTarget = null;

    /**
     * A code of 0 means no IFF: every friendly test needs a non-zero match, so an uncoded torpedo
     * treats all ships as hostile.
     */
    private int iffCode = 0;
    private UUID ownerUUID = null;

    private int life = 0;
    /**
     * A latch set once the torpedo reaches water or passes WATER_ENTRY_TICKS; tick() never sets it
     * back to false.
     */
    private boolean inWater = false;
    private Vec3 launchDir = null;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private static final EntityDataAccessor<Boolean> IN_WATER_SYNC =
            SynchedEntityData.defineId(TorpedoEntity.class, EntityDataSerializers.BOOLEAN);

    public TorpedoEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Vanilla collision is off, and tick() moves the entity with setPos itself.
        this.noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(IN_WATER_SYNC, false);
    }

    public void setIffCode(int code) { this.iffCode = code; }

    public void setTargetPos(Vec3 target) {
        this.targetPos = target;
        this.hasTarget = true;
    }

    public void setTargetEntity(Entity e) {
        this.cachedTarget = e;
        this.targetEntityUUID = e.getUUID();
        // Aims at the vertical middle of the entity: a 1.8-tall player gives a point 0.9 above its
        // feet.
        setTargetPos(e.position().add(0, e.getBbHeight() / 2.0, 0));
    }

    public void setLaunchDir(Vec3 dir) {
        this.launchDir = dir.normalize();
        // The starting speed is LAUNCH_SPEED whatever the length of dir, e.g. (0,0,0.5) gives
        // (0,0,6).
        setDeltaMovement(dir.normalize().scale(LAUNCH_SPEED));
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level().isClientSide) {
            clientEffects();
            return;
        }

        life++;
        // Life counts server ticks; past 1200 the torpedo is removed without exploding.
        if (life > 1200) { discard(); return; }

        if (this.level() instanceof ServerLevel serverLevel) {
            // 물 체크
            FluidState fluidState = serverLevel.getFluidState(blockPosition());
            boolean nowInWater = !fluidState.isEmpty() || position().y <= 63;

            if (nowInWater && !inWater) {
                inWater = true;
                // The synced flag goes true together with the latch, so clients switch from smoke
                // to bubbles on the same tick.
                entityData.set(IN_WATER_SYNC, true);
            }

            if (inWater) {
                tickUnderwater(serverLevel);
            } else {
                tickAboveWater(serverLevel);
                // fallback: 20틱 지나면 강제로 수중 모드
                if (life >= WATER_ENTRY_TICKS) {
                    // From life 20 on, the next tick homes underwater wherever the torpedo is.
                    inWater = true;
                    entityData.set(IN_WATER_SYNC, true);
                }
            }

            // 타겟 근접 시 폭발
            if (hasTarget && targetPos != null) {
                Vec3 here = position();
                Vec3 step = getDeltaMovement();
                double stepLenSq = step.lengthSqr();
                // t is the target's projection onto this tick's step, clamped to 0..1. At (0,60,0)
                // moving (3,0,0) with the target at (2,61,0), t = 6/9, so nearest is (2,60,0) at
                // squared distance 1. A near-zero step uses t 0, the current position.
                double t = stepLenSq > 1.0E-7
                        ? Math.max(0.0, Math.min(1.0, targetPos.subtract(here).dot(step) / stepLenSq))
                        : 0.0;
                Vec3 nearest = here.add(step.scale(t));
                double distSq = nearest.distanceToSqr(targetPos);
                // Checked along this tick's move, on squared distance: 4.0 means within 2 blocks.
                // The torpedo bursts at that nearest point of its move.
                if (distSq < 4.0) { setPos(nearest.x, nearest.y, nearest.z); explode(serverLevel); return; }
            }

            // 위치 이동
            Vec3 nextPos = position().add(getDeltaMovement());
            {
                double nx = nextPos.x, ny = nextPos.y, nz = nextPos.z;
                // Moving only after the proximity test means that test covers exactly the segment
                // about to be travelled.
                this.setPos(nx, ny, nz);
            }

            // 방향 업데이트
            Vec3 m = getDeltaMovement();
            // Yaw and pitch follow velocity only when its squared length exceeds 0.001: motion
            // (-3,0,0) gives yaw 90, and (0,3,0) gives pitch -90. Copying into the previous
            // rotations keeps both values equal for this tick.
            if (m.lengthSqr() > 0.001) {
                double horizDist = Math.sqrt(m.x * m.x + m.z * m.z);
                this.setYRot((float)(Math.atan2(-m.x, m.z) * (180.0 / Math.PI)));
                this.setXRot((float)-(Math.atan2(m.y, horizDist) * (180.0 / Math.PI)));
                this.yRotO = this.getYRot();
                this.xRotO = this.getXRot();
            }
        }
    }

    private void tickAboveWater(ServerLevel sl) {
        // 포신 발사 방향 유지 + 중력
        if (launchDir != null) {
            Vec3 vel = getDeltaMovement();
            setDeltaMovement(vel.x, vel.y - 0.08, vel.z);
        }
    }

    private void tickUnderwater(ServerLevel sl) {
        // 타겟 스캔
        if (life % 20 == 0 || !hasTarget) {
            scanForTarget(sl);
        }
        if (!hasTarget) return;

        // cachedTarget is not saved, so after a load it is looked up by UUID; if no live entity is
        // found, targetPos keeps its last value.
        if (cachedTarget == null && targetEntityUUID != null) {
            cachedTarget = sl.getEntity(targetEntityUUID);
        }
        if (cachedTarget != null && cachedTarget.isAlive()) {
            targetPos = cachedTarget.position().add(0, cachedTarget.getBbHeight() / 2.0, 0);
        }

        // 직진 추적
        Vec3 pos = this.position();
        Vec3 toTarget = targetPos.subtract(pos).normalize();
        Vec3 currentVel = getDeltaMovement();
        // Blends 0.6 of the velocity with 1.2 toward the target and scales back to 3: moving
        // (3,0,0) with the target along +z gives (1.8,0,1.2), about 34 degrees per tick.
        Vec3 newVel = currentVel.scale(0.6).add(toTarget.scale(WATER_SPEED * 0.4));
        setDeltaMovement(newVel.normalize().scale(WATER_SPEED));
    }

    private void scanForTarget(ServerLevel sl) {
        // The search column reaches 200 blocks each way horizontally and spans heights 0 to 64;
        // players above 63 are skipped.
        AABB searchBox = new AABB(
                this.getX() - 200, 0, this.getZ() - 200,
                this.getX() + 200, 64, this.getZ() + 200
        );
        double closestDist = Double.MAX_VALUE;
        Entity closest = null;

        // 수상 플레이어
        for (Player p : sl.players()) {
            if (p.getY() > 63) continue;
            if (p.getX() < searchBox.minX || p.getX() > searchBox.maxX || p.getZ() < searchBox.minZ || p.getZ() > searchBox.maxZ) continue;
            if (p.isSpectator() || p.isCreative()) continue;
            double dist = p.distanceToSqr(this.position());
            if (dist < closestDist) { closestDist = dist; closest = p; }
        }

        try {
            // 함선 데이터 수집 및 IFF 처리용 내부 클래스
            class ShipData {
                SubLevelAccess sl;
                Vec3 pos;
                boolean friendly;
                ShipData(SubLevelAccess sl, Vec3 pos, boolean friendly) {
                    this.sl = sl; this.pos = pos; this.friendly = friendly;
                }
            }

            List<ShipData> allShips = new ArrayList<>();
            BoundingBox3d sableBox = new BoundingBox3d(
                    this.getX() - 200, 0, this.getZ() - 200, this.getX() + 200, 64, this.getZ() + 200
            );

            // 1. Sublevel 스캔
            Iterator<SubLevelAccess> iterator = SableCompanion.INSTANCE.getAllIntersecting(sl, sableBox).iterator();
            while (iterator.hasNext()) {
                SubLevelAccess subLevel = iterator.next();
                Vec3 center = SableHelper.getProjectedCenter(subLevel);
                if (center != null && center.y <= 64) {
                    boolean isFriendlyShip = false;

                    if (subLevel instanceof ServerSubLevel ssl) {
                        BlockPos sCenter = ssl.getPlot().getCenterBlock();
                        BlockEntity be = ssl.getLevel().getBlockEntity(sCenter);

                        // A ship missile block entity at the plot's centre block decides alone;
                        // the radar search runs only when that block holds something else.
                        if (be instanceof AbstractShipMissileBlockEntity shipMissile) {
                            if (this.iffCode != 0 && shipMissile.getIffCode() == this.iffCode) isFriendlyShip = true;
                        } else {
                            // Chunk coordinates come from an arithmetic shift, which floors: block
                            // x 37 is in chunk 2, and block x -1 is in chunk -1.
                            int cx = sCenter.getX() >> 4, cz = sCenter.getZ() >> 4;

                            // 2. 주변 3x3 청크에서 같은 IFF 코드의 레이더 검색
                            outer:
                            for (int dx = -1; dx <= 1; dx++) {
                                for (int dz = -1; dz <= 1; dz++) {
                                    // getChunkNow returns null for chunks not loaded, and those
                                    // are skipped rather than loaded.
                                    LevelChunk chunk = ssl.getLevel().getChunkSource().getChunkNow(cx + dx, cz + dz);
                                    if (chunk == null) continue;

                                    Iterator<BlockEntity> beIter = chunk.getBlockEntities().values().iterator();
                                    while (beIter.hasNext()) {
                                        BlockEntity testBe = beIter.next();

                                        if (testBe instanceof RadarBlockEntity targetRadar) {
                                            if (targetRadar.getIffCode() != 0 && targetRadar.getIffCode() == this.iffCode) {
                                                isFriendlyShip = true;
                                                // One matching radar anywhere in the 3x3 chunks is
                                                // enough, so both loops stop.
                                                break outer;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    allShips.add(new ShipData(subLevel, center, isFriendlyShip));
                }
            }

            // 2차 교차 보정: 아군 함선 50블록 이내의 함선도 아군 처리
            for (ShipData sd : allShips) {
                // 2500 is 50 squared. A ship promoted earlier in this same loop already counts as
                // friendly for the ships after it.
                if (!sd.friendly && this.iffCode != 0) {
                    Iterator<ShipData> friendIter = allShips.iterator();
                    while (friendIter.hasNext()) {
                        ShipData other = friendIter.next();
                        if (other.friendly && sd.pos.distanceToSqr(other.pos) <= 2500.0D) {
                            sd.friendly = true;
                            break;
                        }
                    }
                }
                if (!sd.friendly) {
                    // Hostile ships compete with the best player on closestDist; a closer ship
                    // drops the player and writes the target fields at once, so the last ship to
                    // win stays targeted.
                    double dist = this.position().distanceToSqr(sd.pos);
                    if (dist < closestDist) {
                        closestDist = dist;
                        closest = null;
                        this.cachedTarget = null;
                        this.targetPos = sd.pos;
                        this.hasTarget = true;
                        this.targetEntityUUID = sd.sl.getUniqueId();
                    }
                }
            }
        } catch (Exception ignored) {}

        // The player is locked only if no ship beat it; exceptions in the ship pass are swallowed,
        // and this line still runs.
        if (closest != null) setTargetEntity(closest);
    }

    private void explode(ServerLevel sl) {
        Vec3 pos = this.position();
        // Uses the Create Big Cannons shell explosion when that mod is loaded, otherwise a vanilla
        // TNT-style explosion. Both have power 36 at the current position, and the torpedo is
        // removed afterwards.
        if (ModList.get().isLoaded("createbigcannons")) {
            CbcExplosionHelper.spawnShellExplosion(sl, pos, 36f);
        } else {
            sl.explode(null, pos.x, pos.y, pos.z, 36f, Level.ExplosionInteraction.TNT);
        }
        discard();
    }

    private void clientEffects() {
        // 클라이언트는 entityData에서 직접 읽기 (서버 동기화)
        Vec3 pos = this.position();
        Vec3 m = getDeltaMovement();
        boolean clientInWater = entityData.get(IN_WATER_SYNC);
        // Underwater, three bubbles per tick are jittered up to 0.15 per axis and drift back at a
        // tenth of the velocity; otherwise one smoke puff appears half a tick's movement behind.
        if (clientInWater) {
            for (int i = 0; i < 3; i++) {
                this.level().addParticle(ParticleTypes.BUBBLE,
                        pos.x + (this.random.nextDouble() - 0.5) * 0.3,
                        pos.y + (this.random.nextDouble() - 0.5) * 0.3,
                        pos.z + (this.random.nextDouble() - 0.5) * 0.3,
                        -m.x * 0.1, -m.y * 0.1, -m.z * 0.1);
            }
        } else {
            this.level().addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                    pos.x - m.x * 0.5, pos.y - m.y * 0.5, pos.z - m.z * 0.5, 0, 0.02, 0);
        }
    }

    // --- 저장/불러오기 ---
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        life  = tag.getInt("Life");
        inWater = tag.getBoolean("InWater");
        iffCode = tag.getInt("IffCode");
        hasTarget = tag.getBoolean("HasTarget");
        // The target point is read only when HasTarget was saved as true; otherwise targetPos
        // keeps its initial zero vector.
        if (hasTarget) targetPos = new Vec3(tag.getDouble("TgtX"), tag.getDouble("TgtY"), tag.getDouble("TgtZ"));
        if (tag.hasUUID("TargetUUID")) this.targetEntityUUID = tag.getUUID("TargetUUID");
        if (tag.hasUUID("OwnerUUID"))  this.ownerUUID = tag.getUUID("OwnerUUID");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Life", life);
        // cachedTarget, launchDir and the synced water flag are not written; the target entity is
        // found again by UUID.
        tag.putBoolean("InWater", inWater);
        tag.putInt("IffCode", iffCode);
        tag.putBoolean("HasTarget", hasTarget);
        if (hasTarget && targetPos != null) {
            tag.putDouble("TgtX", targetPos.x); tag.putDouble("TgtY", targetPos.y); tag.putDouble("TgtZ", targetPos.z);
        }
        if (this.targetEntityUUID != null) tag.putUUID("TargetUUID", this.targetEntityUUID);
        if (ownerUUID != null) tag.putUUID("OwnerUUID", ownerUUID);
    }

    public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(UUID ownerUUID) { this.ownerUUID = ownerUUID; }
    public int getIffCode() { return iffCode; }

    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
    /**
     * The item this ItemSupplier returns is a plain TNT stack, built fresh on each call.
     */
    @Override public ItemStack getItem() { return new ItemStack(Items.TNT); }
}
