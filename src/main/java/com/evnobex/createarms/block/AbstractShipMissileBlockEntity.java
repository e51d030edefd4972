package com.evnobex.createarms.block;

import com.evnobex.createarms.entity.ChaffEntity;
import com.evnobex.createarms.entity.FlareEntity;
import com.evnobex.createarms.missile.ExplosionTier;
import com.evnobex.createarms.missile.GuidanceType;
import com.evnobex.createarms.missile.LaunchType;
import com.evnobex.createarms.missile.MissileProperties;
import com.evnobex.createarms.missile.WarheadType;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModParticles;
import com.evnobex.createarms.util.ArmorPenetration;
import com.evnobex.createarms.util.SableHelper;
import com.evnobex.createarms.util.SnAssetsCompatHelper;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Block entity of a missile or bomb that flies as its own Sable sub-level. A launcher assembles
 * the block into a new sub-level and calls {@link #activate}; from then on every server tick
 * steers the sub-level's rigid body by the {@link MissileProperties} of the subclass: launch
 * profile, guidance, speed and turn rate. The warhead goes off on impact, near the target or at
 * the time limit, and the sub-level is cleared afterwards.
 * <p>
 * Launchers hand extra data over in the persistent data: "LaserDesignator" (long, the position
 * of the sniper pod that designates the target), "TargetSubLevel" (UUID of a ship to follow) and
 * "IsVlsLaunch" (boolean, fired upwards out of a VLS cell).
 * <p>
 * Velocities of the rigid body are in blocks per second, as Sable reports them.
 */
public abstract class AbstractShipMissileBlockEntity extends BlockEntity implements GeoBlockEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /** Free fall after release before the motor of a DROP_* type lights. */
    private static final int DROP_TICKS = 10;
    /** Vertical climb out of a VLS cell before the missile turns toward its target. */
    private static final int VLS_CLIMB_TICKS = 20;
    /** Straight flight after a direct-fire launch before guidance starts. */
    private static final int STRAIGHT_TICKS = 5;
    /** Burn time of a lofted missile's booster. It separates afterwards and the rest glides. */
    private static final int BOOSTER_BURN_TICKS = 60;
    /** No block or entity hit counts before this many ticks or within 12 blocks of launch. */
    private static final int ARM_TICKS = 5;
    private static final double ARM_DISTANCE_SQR = 12.0 * 12.0;
    /** Overshoot checks start after this many ticks. */
    private static final int OVERSHOOT_TICKS = 40;
    /**
     * Proportional steering gain, per second of heading error: 20 turns the nose onto the wanted
     * heading within one tick, as far as the turn rate allows.
     */
    private static final double TURN_GAIN = 20.0;
    /** Fuse distances to a locked target and to a plain aim point. */
    private static final double LOCK_FUSE_DISTANCE = 3.0;
    private static final double POINT_FUSE_DISTANCE = 2.0;

    private boolean active = false;
    private int ticksAlive = 0;
    private Direction facing = Direction.NORTH;

    private boolean hasTarget = false;
    private Vec3 targetPos = null;
    /** Entity or sub-level id given at activation; also set when a flare lures an IR seeker. */
    private UUID targetUUID = null;
    /** Ship lock from "TargetSubLevel"; the aim point is kept in the ship's local frame. */
    private UUID targetSubLevelUUID = null;
    private Vec3 targetLocalPos = null;

    private int iffCode = 0;
    private UUID ownerUUID = null;
    private boolean vlsLaunch = false;

    // Server-only flight state, not saved.
    private Vec3 launchPos = null;
    private Vec3 lastFlightDir = null;
    private Vec3 impactPos = null;
    private Level impactSubLevelLevel = null;
    private Vec3 impactLocalPos = null;
    private boolean exploded = false;

    // Docked check cache for the renderer.
    private long dockedCheckTime = Long.MIN_VALUE;
    private boolean dockedCached = false;

    /**
     * Set on the dummy instances a rack renderer draws on its own. They belong to no level
     * position and are never ticked.
     */
    public boolean isRackDummy = false;

    public AbstractShipMissileBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
        if (blockState.hasProperty(HorizontalDirectionalBlock.FACING)) {
            this.facing = blockState.getValue(HorizontalDirectionalBlock.FACING);
        }
    }

    /**
     * The flight profile of this missile type.
     */
    public abstract MissileProperties getMissileProperties();

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // No animation by default; animated missiles add their own controllers.
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // ===================== Launch =====================

    /**
     * Arms the missile. target is a world position (null for none), entityTarget the id of an
     * entity or sub-level to follow (null for none), facing the launcher's facing, used when the
     * block itself has no FACING. Persistent-data keys written before this call are read here and
     * again on every tick.
     */
    public void activate(Vec3 target, UUID entityTarget, Direction facing) {
        this.active = true;
        this.ticksAlive = 0;
        this.exploded = false;
        if (facing != null) this.facing = facing;
        this.targetPos = target;
        this.targetUUID = entityTarget;
        this.targetSubLevelUUID = null;
        this.targetLocalPos = null;
        this.hasTarget = target != null || entityTarget != null;
        this.launchPos = null;
        this.impactPos = null;
        this.impactSubLevelLevel = null;
        this.impactLocalPos = null;
        readLauncherData();

        if (this.level instanceof ServerLevel sl) {
            Vec3 pos = getWorldPosition();
            MissileProperties props = getMissileProperties();
            if (props.launchType == LaunchType.FREE_FALL || props.launchType == LaunchType.GLIDE) {
                SnAssetsCompatHelper.playBombWhistle(sl, pos);
            } else if (isMotorBurning(props, 0)) {
                SnAssetsCompatHelper.playLaunchSound(sl, pos);
            }
        }
        markUpdated();
    }

    public boolean isActive() {
        return active;
    }

    public int getTicksAlive() {
        return ticksAlive;
    }

    /**
     * The nose direction in the missile's own frame: the block's FACING, or the launcher's facing
     * when the block has none.
     */
    public Direction getFacing() {
        BlockState state = getBlockState();
        if (state.hasProperty(HorizontalDirectionalBlock.FACING)) {
            return state.getValue(HorizontalDirectionalBlock.FACING);
        }
        return facing;
    }

    public int getIffCode() {
        return iffCode;
    }

    public void setIffCode(int iffCode) {
        this.iffCode = iffCode;
        setChanged();
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
        setChanged();
    }

    /**
     * The id the missile is chasing: the entity or sub-level given at launch, else the ship lock.
     * Null when it flies to a plain position or has no target.
     */
    public UUID getTargetUUID() {
        return targetUUID != null ? targetUUID : targetSubLevelUUID;
    }

    /**
     * Blast size class, from the warhead's explosion power by default.
     */
    public ExplosionTier getExplosionTier() {
        return ExplosionTier.fromPower(getMissileProperties().explosionPower);
    }

    /**
     * True once a lofted missile's booster has burnt out and dropped away.
     */
    public boolean isBoosterSeparated() {
        return active && getMissileProperties().launchType == LaunchType.LOFTED && ticksAlive >= BOOSTER_BURN_TICKS;
    }

    /**
     * Whether this missile hangs docked under a loaded rack, which then draws the munition itself.
     * The answer is kept for 20 game ticks, since the renderer asks every frame.
     */
    public boolean checkDockedCached(Level level, BlockPos pos) {
        if (level == null || pos == null) return false;
        long now = level.getGameTime();
        if (dockedCheckTime != Long.MIN_VALUE && now >= dockedCheckTime && now - dockedCheckTime < 20) return dockedCached;
        dockedCheckTime = now;
        boolean docked = false;
        if (!active) {
            BlockEntity above = level.getBlockEntity(pos.above());
            if (above instanceof MunitionRackBlockEntity rack && !rack.getStoredItem().isEmpty()) {
                docked = true;
            }
        }
        dockedCached = docked;
        return docked;
    }

    // ===================== Tick =====================

    /**
     * Runs on both sides. The client counts flight time (animations) and draws the smoke trail;
     * the server resolves the target, steers the rigid body and checks the fuse.
     */
    public void tick() {
        if (this.level == null || !active || exploded || isRemoved()) return;
        ticksAlive++;
        MissileProperties props = getMissileProperties();

        if (this.level.isClientSide()) {
            clientTick(props);
            return;
        }
        if (!(this.level instanceof ServerLevel serverLevel)) return;

        Vec3 pos = getWorldPosition();
        if (launchPos == null) launchPos = pos;

        if (ticksAlive >= props.maxTicksAlive) {
            explode();
            return;
        }

        readLauncherData();
        updateTarget(serverLevel, pos, props);

        SubLevelAccess containing = SableCompanion.INSTANCE.getContaining(this);
        Vec3 velocity = Vec3.ZERO;
        if (containing instanceof ServerSubLevel ssl) {
            RigidBodyHandle handle = RigidBodyHandle.of(ssl);
            if (handle != null && handle.isValid()) {
                steer(ssl, handle, pos, props);
                Vector3dc v = handle.getLinearVelocity();
                if (v != null) velocity = new Vec3(v.x(), v.y(), v.z());
            }
        }
        if (velocity.lengthSqr() > 1.0E-6) lastFlightDir = velocity.normalize();

        // The segment this tick covers: blocks per second to blocks per tick, plus half a block
        // so a fast missile does not slip through thin walls.
        Vec3 step = velocity.scale(1.0 / 20.0);
        Vec3 end = step.lengthSqr() > 1.0E-6 ? pos.add(step).add(step.normalize().scale(0.5)) : pos;

        if (checkImpact(serverLevel, containing, pos, end)) {
            explode();
            return;
        }
        if (checkTargetFuse(props, pos, end, velocity)) {
            explode();
            return;
        }

        sendRwrWarnings(serverLevel, pos);
    }

    private void clientTick(MissileProperties props) {
        if (!props.hasSmokeTrail || !isMotorBurning(props, ticksAlive)) return;
        Vec3 pos = getWorldPosition();
        Vec3 nose = getWorldNose(SableCompanion.INSTANCE.getContaining(this));
        // Smoke comes out of the tail, a little behind the block centre.
        Vec3 tail = pos.subtract(nose.scale(0.8));
        for (int i = 0; i < 2; i++) {
            double spread = 0.15;
            this.level.addParticle(ModParticles.MISSILE_SMOKE.get(),
                    tail.x + (this.level.random.nextDouble() - 0.5) * spread,
                    tail.y + (this.level.random.nextDouble() - 0.5) * spread,
                    tail.z + (this.level.random.nextDouble() - 0.5) * spread,
                    -nose.x * 0.05, -nose.y * 0.05, -nose.z * 0.05);
        }
    }

    /**
     * Persistent-data keys may be written by the launcher just before or after activate().
     */
    private void readLauncherData() {
        CompoundTag data = getPersistentData();
        if (data.getBoolean("IsVlsLaunch")) vlsLaunch = true;
        if (data.hasUUID("TargetSubLevel")) {
            UUID id = data.getUUID("TargetSubLevel");
            if (!id.equals(targetSubLevelUUID)) {
                targetSubLevelUUID = id;
                targetLocalPos = null;
                hasTarget = true;
            }
        }
    }

    // ===================== Guidance =====================

    /**
     * Target resolution, modelled on the guided missile entities: a ship lock moves with the ship,
     * an entity lock follows the entity, a laser designator is read each tick, and every 5 ticks
     * IR seekers may be lured by a flare while radar seekers may lose lock in chaff, and both may
     * be jammed by an active jamming pod.
     */
    private void updateTarget(ServerLevel serverLevel, Vec3 pos, MissileProperties props) {
        if (props.guidance == GuidanceType.NONE) {
            hasTarget = false;
            return;
        }

        CompoundTag data = getPersistentData();
        if (props.guidance == GuidanceType.SNIPER_POD && data.contains("LaserDesignator")) {
            BlockPos podPos = BlockPos.of(data.getLong("LaserDesignator"));
            BlockEntity be = SableHelper.findBlockEntity(serverLevel, podPos);
            if (be instanceof SniperPodBlockEntity pod && pod.hasTarget()) {
                hasTarget = true;
                if (pod.getTargetVehicleUUID() != null) {
                    targetUUID = pod.getTargetVehicleUUID();
                } else {
                    // The pod's point replaces any earlier lock.
                    targetUUID = null;
                    targetSubLevelUUID = null;
                    targetPos = pod.getTargetPos();
                }
            } else {
                // The pod is gone or lost its lock: the missile drops its target and stops asking.
                hasTarget = false;
                targetUUID = null;
                data.remove("LaserDesignator");
            }
        }

        if (!hasTarget) return;

        if (targetSubLevelUUID != null) {
            // A ship lock takes priority. A ship that cannot be found leaves the last aim point.
            SubLevelAccess ship = SableHelper.findSubLevel(serverLevel, targetSubLevelUUID);
            if (ship != null) {
                if (targetLocalPos == null) {
                    Vec3 aim = targetPos != null ? targetPos : SableHelper.getProjectedCenter(ship);
                    if (aim != null) targetLocalPos = ship.logicalPose().transformPositionInverse(aim);
                }
                if (targetLocalPos != null) targetPos = ship.logicalPose().transformPosition(targetLocalPos);
            }
        } else if (targetUUID != null) {
            SableHelper.TargetData resolved = SableHelper.resolveTarget(serverLevel, targetUUID);
            if (resolved != null) targetPos = resolved.position;
        }

        if (targetPos == null) {
            hasTarget = false;
            return;
        }

        // Decoys, checked every 5 ticks in a 120-block cube around the missile.
        if (ticksAlive % 5 == 0) {
            AABB decoysBox = new AABB(pos.x - 60, pos.y - 60, pos.z - 60, pos.x + 60, pos.y + 60, pos.z + 60);
            if (props.guidance == GuidanceType.IR) {
                List<FlareEntity> flares = serverLevel.getEntitiesOfClass(FlareEntity.class, decoysBox);
                for (FlareEntity flare : flares) {
                    // Each flare gets its own 30% roll and the first success wins.
                    if (serverLevel.random.nextDouble() < 0.3) {
                        targetPos = flare.position();
                        targetUUID = flare.getUUID();
                        targetSubLevelUUID = null;
                        targetLocalPos = null;
                        data.remove("TargetSubLevel");
                        break;
                    }
                }
            } else if (props.guidance == GuidanceType.RADAR) {
                List<ChaffEntity> chaffs = serverLevel.getEntitiesOfClass(ChaffEntity.class, decoysBox);
                for (ChaffEntity chaff : chaffs) {
                    // Chaff within 50 blocks breaks the lock on a 40% roll.
                    if (chaff.position().distanceToSqr(pos) < 2500 && serverLevel.random.nextDouble() < 0.4) {
                        hasTarget = false;
                        targetUUID = null;
                        targetSubLevelUUID = null;
                        targetLocalPos = null;
                        data.remove("TargetSubLevel");
                        break;
                    }
                }
            }
            // Active jamming pods jam by the rules of their own scan: within a pod's cube, unless
            // both share a non-zero IFF code, radar seekers lose the lock and IR seekers turn to a
            // ghost point within 10 blocks of the pod.
            for (JammingPodBlockEntity pod : JammingPodBlockEntity.ACTIVE_PODS) {
                Vec3 c = Vec3.atCenterOf(pod.getBlockPos());
                if (!pod.isActive() || pod.getLevel() != serverLevel || (pod.getIffCode() == iffCode && iffCode != 0)
                        || !new AABB(c, c).inflate(JammingPodBlockEntity.JAMMING_RADIUS).contains(pos)) continue;
                if (props.guidance == GuidanceType.RADAR && serverLevel.random.nextDouble() < JammingPodBlockEntity.RADAR_BREAK_CHANCE) {
                    hasTarget = false;
                } else if (props.guidance == GuidanceType.IR && serverLevel.random.nextDouble() < JammingPodBlockEntity.IR_DECOY_CHANCE) {
                    targetPos = c.add((serverLevel.random.nextDouble() - 0.5) * 20.0,
                            (serverLevel.random.nextDouble() - 0.5) * 20.0, (serverLevel.random.nextDouble() - 0.5) * 20.0);
                } else {
                    continue;
                }
                targetUUID = null;
                targetSubLevelUUID = null;
                targetLocalPos = null;
                data.remove("TargetSubLevel");
            }
        }
    }

    /**
     * Whether the motor pushes at this flight tick. Bombs never burn; DROP_* types burn after
     * their drop (at once out of a VLS cell); a lofted missile burns until its booster separates.
     */
    private boolean isMotorBurning(MissileProperties props, int tick) {
        switch (props.launchType) {
            case FREE_FALL:
            case GLIDE:
                return false;
            case DROP_AND_FIRE:
            case DROP_THEN_POP_UP:
            case DROP_THEN_LOFTED:
                return vlsLaunch || tick > DROP_TICKS;
            case LOFTED:
                return tick < BOOSTER_BURN_TICKS;
            default:
                return true;
        }
    }

    /**
     * Whether a DROP_* missile is still in its free fall after release. Out of a VLS cell there
     * is none: the motor lights at once.
     */
    private boolean isDropping(LaunchType type) {
        return (type == LaunchType.DROP_AND_FIRE || type == LaunchType.DROP_THEN_POP_UP || type == LaunchType.DROP_THEN_LOFTED)
                && !vlsLaunch && ticksAlive <= DROP_TICKS;
    }

    /**
     * The direction the missile wants to fly this tick, shaped by its launch profile. Null means
     * keep the current heading.
     */
    private Vec3 getDesiredDirection(MissileProperties props, Vec3 pos) {
        LaunchType type = props.launchType;

        // Out of a VLS cell the missile climbs straight up first.
        if ((vlsLaunch || type == LaunchType.VLS) && ticksAlive <= VLS_CLIMB_TICKS) return null;
        if (type == LaunchType.DIRECT_FIRE && ticksAlive <= STRAIGHT_TICKS) return null;
        if (isDropping(type)) return null;

        if (!hasTarget || targetPos == null) return null;

        Vec3 toTarget = targetPos.subtract(pos);
        if (toTarget.lengthSqr() < 1.0E-6) return null;
        Vec3 dir = toTarget.normalize();
        double horizDist = Math.sqrt(toTarget.x * toTarget.x + toTarget.z * toTarget.z);
        double height = pos.y - targetPos.y;

        switch (type) {
            case POP_UP:
            case DROP_THEN_POP_UP:
                // Climbs while it closes and dives once within 90 blocks horizontally and more
                // than 4 blocks above the target.
                if (horizDist < 90 && height > 4) return dir;
                return new Vec3(dir.x, 0.4, dir.z).normalize();
            case LOFTED:
            case DROP_THEN_LOFTED:
                // Climbs at about 30° until the target lies within 1.5 times its height ahead,
                // then comes down on it. The climb stops 200 blocks above the target.
                if (horizDist > Math.max(height, 0) * 1.5 && height < 200) {
                    Vec3 flat = new Vec3(toTarget.x, 0, toTarget.z);
                    if (flat.lengthSqr() > 1.0E-6) return flat.normalize().add(0, 0.6, 0).normalize();
                }
                return dir;
            default:
                return dir;
        }
    }

    /**
     * Sets the rigid body's velocities for this tick, like the TV missile and the aerial target
     * controller do: the gap between wanted and current velocity is added in one step.
     */
    private void steer(ServerSubLevel ssl, RigidBodyHandle handle, Vec3 pos, MissileProperties props) {
        Vector3dc curLin = handle.getLinearVelocity();
        Vector3dc curAng = handle.getAngularVelocity();
        if (curLin == null || curAng == null) return;
        Vec3 velocity = new Vec3(curLin.x(), curLin.y(), curLin.z());
        Vec3 nose = getWorldNose(ssl);

        boolean burning = isMotorBurning(props, ticksAlive);
        Vec3 want = getDesiredDirection(props, pos);
        // The turn rate value is taken as degrees per tick, capping the turn in radians per second.
        double maxTurn = Math.toRadians(props.turnRate.getTorque()) * 20.0;

        Vec3 targetLinear;
        Vec3 targetAngular;
        if (burning) {
            // Powered: the missile flies along its nose, gaining speed up to the motor's maximum.
            double speed = Math.min(props.speed.getMaxThrust(), velocity.length() + props.speed.getAcceleration());
            targetLinear = nose.scale(speed);
            targetAngular = want != null ? turnToward(nose, want, maxTurn) : Vec3.ZERO;
        } else {
            // Unpowered: gravity acts on the body. Guided bombs bend their path toward the
            // target; the nose follows the path.
            targetLinear = velocity;
            double speed = velocity.length();
            boolean dropping = isDropping(props.launchType);
            // Without a motor the path bends straight at the target, whatever the launch profile.
            // A wanted direction means a target is set.
            Vec3 direct = (want != null && targetPos.distanceToSqr(pos) > 1.0E-6)
                    ? targetPos.subtract(pos).normalize()
                    : null;
            if (!dropping && direct != null && speed > 0.5) {
                Vec3 pathDir = velocity.normalize();
                // Steering grows over the first seconds, as a guidance kit's fins bite.
                double steerFactor = Math.min(0.5, 0.05 + ticksAlive / 200.0);
                Vec3 newDir = pathDir.add(direct.scale(steerFactor)).normalize();
                // The path may bend sideways and down, but never up: nothing would pay for the
                // climb.
                if (newDir.y > pathDir.y) {
                    newDir = new Vec3(newDir.x, pathDir.y, newDir.z).normalize();
                }
                if (props.launchType == LaunchType.GLIDE) {
                    // Gliders hold between 40% and all of their rated speed.
                    double max = props.speed.getMaxThrust();
                    speed = Mth.clamp(speed, max * 0.4, max);
                }
                targetLinear = newDir.scale(speed);
            }
            targetAngular = (!dropping && targetLinear.lengthSqr() > 1.0)
                    ? turnToward(nose, targetLinear.normalize(), maxTurn)
                    : Vec3.ZERO;
        }

        Vector3d linDiff = new Vector3d(targetLinear.x - curLin.x(), targetLinear.y - curLin.y(), targetLinear.z - curLin.z());
        Vector3d angDiff = new Vector3d(targetAngular.x - curAng.x(), targetAngular.y - curAng.y(), targetAngular.z - curAng.z());
        handle.addLinearAndAngularVelocity(linDiff, angDiff);
    }

    /**
     * Angular velocity (world frame, radians per second) that turns nose toward want: about the
     * axis nose × want, proportional to the angle between them and capped at maxTurn.
     */
    private static Vec3 turnToward(Vec3 nose, Vec3 want, double maxTurn) {
        Vec3 axis = nose.cross(want);
        double sin = axis.length();
        double cos = nose.dot(want);
        double angle = Math.atan2(sin, cos);
        if (angle < 1.0E-4) return Vec3.ZERO;
        if (sin < 1.0E-6) {
            // Exactly backwards: any axis across the nose will do.
            axis = nose.cross(Math.abs(nose.y) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0));
            if (axis.lengthSqr() < 1.0E-12) return Vec3.ZERO;
        }
        double rate = Math.min(maxTurn, angle * TURN_GAIN);
        return axis.normalize().scale(rate);
    }

    /**
     * The nose in world space: the local FACING normal rotated by the sub-level's orientation.
     */
    private Vec3 getWorldNose(SubLevelAccess subLevel) {
        Vec3 dir = Vec3.atLowerCornerOf(getFacing().getNormal()).normalize();
        if (subLevel == null) return dir;
        try {
            Quaterniondc rot = subLevel.logicalPose().orientation();
            Vector3d d = new Vector3d(dir.x, dir.y, dir.z);
            d.rotate(rot);
            return new Vec3(d.x, d.y, d.z).normalize();
        } catch (Exception e) {
            return dir;
        }
    }

    private Vec3 getWorldPosition() {
        Vec3 local = Vec3.atCenterOf(this.worldPosition);
        Vec3 world = SableHelper.projectToWorld(this.level, local);
        return world != null ? world : local;
    }

    // ===================== Fuse =====================

    /**
     * Checks this tick's path for blocks of the world, blocks of other sub-levels and entities.
     * On a hit the impact point is stored for explode().
     */
    private boolean checkImpact(ServerLevel serverLevel, SubLevelAccess own, Vec3 start, Vec3 end) {
        if (start.distanceToSqr(end) < 1.0E-6) return false;
        boolean armed = ticksAlive > ARM_TICKS && (launchPos == null || start.distanceToSqr(launchPos) >= ARM_DISTANCE_SQR);
        if (!armed) return false;

        // World blocks
        BlockHitResult hit = serverLevel.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, (Entity) null));
        double bestDist = Double.MAX_VALUE;
        if (hit != null && hit.getType() != HitResult.Type.MISS) {
            impactPos = hit.getLocation();
            bestDist = start.distanceToSqr(impactPos);
        }

        // Blocks of other sub-levels, clipped in their own frame
        try {
            AABB sweep = new AABB(start, end).inflate(1.0);
            UUID ownId = own != null ? own.getUniqueId() : null;
            for (SubLevelAccess subLevel : SableCompanion.INSTANCE.getAllIntersecting(serverLevel, new BoundingBox3d(sweep))) {
                if (ownId != null && ownId.equals(subLevel.getUniqueId())) continue;
                Level localLevel = SableHelper.getSubLevelLevel(subLevel);
                if (localLevel == null) continue;
                Vec3 localStart = subLevel.logicalPose().transformPositionInverse(start);
                Vec3 localEnd = subLevel.logicalPose().transformPositionInverse(end);
                BlockHitResult localHit = localLevel.clip(new ClipContext(localStart, localEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, (Entity) null));
                if (localHit != null && localHit.getType() != HitResult.Type.MISS) {
                    Vec3 worldHit = subLevel.logicalPose().transformPosition(localHit.getLocation());
                    double d = start.distanceToSqr(worldHit);
                    if (d < bestDist) {
                        bestDist = d;
                        impactPos = worldHit;
                        impactSubLevelLevel = localLevel;
                        impactLocalPos = localHit.getLocation();
                    }
                }
            }
        } catch (Exception ignored) {
            // Sub-level hits are best-effort
        }
        if (bestDist < Double.MAX_VALUE) return true;

        // Entities whose box the path passes through
        if (ticksAlive > 10) {
            AABB sweep = new AABB(start, end).inflate(2.0);
            for (Entity e : serverLevel.getEntitiesOfClass(Entity.class, sweep, candidate -> candidate.isAlive() && candidate.isPickable() && !candidate.isSpectator())) {
                Vec3 center = e.position().add(0, e.getBbHeight() / 2.0, 0);
                double reach = Math.max(e.getBbWidth(), e.getBbHeight()) / 2.0 + 0.5;
                if (distanceToSegment(center, start, end) <= reach) {
                    impactPos = center;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Proximity fuse near the target, the overshoot check of the guided missile entities, and
     * nothing for plain free-fall bombs, which go off on impact only.
     */
    private boolean checkTargetFuse(MissileProperties props, Vec3 start, Vec3 end, Vec3 velocity) {
        if (!hasTarget || targetPos == null) return false;
        boolean locked = targetUUID != null || targetSubLevelUUID != null;
        double fuse = locked ? LOCK_FUSE_DISTANCE : POINT_FUSE_DISTANCE;
        if (distanceToSegment(targetPos, start, end) < fuse) {
            impactPos = targetPos;
            return true;
        }

        boolean bomb = props.launchType == LaunchType.FREE_FALL || props.launchType == LaunchType.GLIDE;
        if (!bomb && ticksAlive > OVERSHOOT_TICKS && velocity.lengthSqr() > 1.0) {
            Vec3 toTarget = targetPos.subtract(start);
            // A dot product below -0.2 means the target lies behind the missile.
            if (toTarget.lengthSqr() > 1.0 && velocity.normalize().dot(toTarget.normalize()) < -0.2) {
                return true;
            }
        }
        return false;
    }

    private static double distanceToSegment(Vec3 p, Vec3 a, Vec3 b) {
        Vec3 ab = b.subtract(a);
        double len2 = ab.lengthSqr();
        if (len2 < 1.0E-9) return p.distanceTo(a);
        double t = Mth.clamp(p.subtract(a).dot(ab) / len2, 0.0, 1.0);
        return p.distanceTo(a.add(ab.scale(t)));
    }

    /**
     * Warns players within 50 blocks of the target every 5 ticks once the missile is within 100
     * blocks of it.
     */
    private void sendRwrWarnings(ServerLevel serverLevel, Vec3 pos) {
        if (!hasTarget || targetPos == null || ticksAlive % 5 != 0) return;
        if (pos.distanceTo(targetPos) >= 100) return;
        for (ServerPlayer sp : serverLevel.players()) {
            if (sp.position().distanceTo(targetPos) <= 50) {
                PacketDistributor.sendToPlayer(sp, new ModPackets.RWRWarningPayload(3));
            }
        }
    }

    // ===================== Warhead =====================

    /**
     * Detonates the warhead at the impact point (or where the missile is) and clears the
     * missile's sub-level. Server only; a second call does nothing.
     */
    public void explode() {
        if (this.level == null || this.level.isClientSide() || exploded) return;
        if (!(this.level instanceof ServerLevel serverLevel)) return;
        exploded = true;
        active = false;

        MissileProperties props = getMissileProperties();
        float power = props.explosionPower;
        Vec3 center = impactPos != null ? impactPos : getWorldPosition();
        SubLevelAccess own = SableCompanion.INSTANCE.getContaining(this);
        Vec3 dir = lastFlightDir != null ? lastFlightDir : getWorldNose(own);

        // The missile's own blocks go first, so the blast does not work on them.
        removeOwnSubLevel(own);

        if (power > 0) {
            if (props.warhead == WarheadType.PENETRATOR) {
                // Penetrators go off where they strike, as the anti-tank missile entities do, then
                // pierce the hull behind. The pierce gets no blast of its own: past a thin hull its
                // walk runs on through open air, hundreds of blocks for this budget.
                serverLevel.explode(null, center.x, center.y, center.z, power, Level.ExplosionInteraction.TNT);
                ArmorPenetration.penetrate(serverLevel, center, dir, power, 0);
            } else if (impactSubLevelLevel != null && impactLocalPos != null) {
                // A ship hit breaks the ship's blocks in its own frame; the world blast only
                // hurts what is around.
                impactSubLevelLevel.explode(null, impactLocalPos.x, impactLocalPos.y, impactLocalPos.z, power, Level.ExplosionInteraction.TNT);
                serverLevel.explode(null, center.x, center.y, center.z, power, Level.ExplosionInteraction.NONE);
            } else {
                serverLevel.explode(null, center.x, center.y, center.z, power, Level.ExplosionInteraction.TNT);
            }
        }
        SnAssetsCompatHelper.executeExplosionEffectOnly(serverLevel, center, power, getExplosionTier());
    }

    /**
     * Clears every block of the missile's sub-level and its entities, as the Iron Dome does with
     * the missiles it downs.
     */
    private void removeOwnSubLevel(SubLevelAccess own) {
        if (own instanceof ServerSubLevel ssl) {
            try {
                Level subLevelLevel = ssl.getLevel();
                BoundingBox3ic bbox = ssl.getPlot().getBoundingBox();
                BlockPos minPos = new BlockPos(bbox.minX(), bbox.minY(), bbox.minZ());
                BlockPos maxPos = new BlockPos(bbox.maxX(), bbox.maxY(), bbox.maxZ());
                BlockPos.betweenClosedStream(minPos, maxPos).forEach(p -> {
                    if (!subLevelLevel.getBlockState(p).isAir()) {
                        subLevelLevel.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                    }
                });
                ssl.deleteAllEntities();
                return;
            } catch (Exception ignored) {}
        }
        // Not on a sub-level (or it could not be cleared): the block itself goes.
        if (this.level.getBlockEntity(this.worldPosition) == this) {
            this.level.setBlock(this.worldPosition, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    // ===================== Sync and save =====================

    private void markUpdated() {
        setChanged();
        if (this.level != null) {
            // Clients learn the missile is active (flight time, animations, smoke).
            this.level.sendBlockUpdated(this.worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Active", active);
        tag.putInt("TicksAlive", ticksAlive);
        tag.putString("Facing", facing.getName());
        tag.putInt("IffCode", iffCode);
        tag.putBoolean("VlsLaunch", vlsLaunch);
        tag.putBoolean("HasTarget", hasTarget);
        if (targetPos != null) {
            tag.putDouble("TargetX", targetPos.x);
            tag.putDouble("TargetY", targetPos.y);
            tag.putDouble("TargetZ", targetPos.z);
        }
        if (targetUUID != null) tag.putUUID("TargetUUID", targetUUID);
        if (targetSubLevelUUID != null) tag.putUUID("TargetShip", targetSubLevelUUID);
        if (targetLocalPos != null) {
            tag.putDouble("TargetLocalX", targetLocalPos.x);
            tag.putDouble("TargetLocalY", targetLocalPos.y);
            tag.putDouble("TargetLocalZ", targetLocalPos.z);
        }
        if (ownerUUID != null) tag.putUUID("OwnerUUID", ownerUUID);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        active = tag.getBoolean("Active");
        ticksAlive = tag.getInt("TicksAlive");
        Direction d = Direction.byName(tag.getString("Facing"));
        if (d != null) facing = d;
        iffCode = tag.getInt("IffCode");
        vlsLaunch = tag.getBoolean("VlsLaunch");
        hasTarget = tag.getBoolean("HasTarget");
        targetPos = tag.contains("TargetX")
                ? new Vec3(tag.getDouble("TargetX"), tag.getDouble("TargetY"), tag.getDouble("TargetZ"))
                : null;
        targetUUID = tag.hasUUID("TargetUUID") ? tag.getUUID("TargetUUID") : null;
        targetSubLevelUUID = tag.hasUUID("TargetShip") ? tag.getUUID("TargetShip") : null;
        targetLocalPos = tag.contains("TargetLocalX")
                ? new Vec3(tag.getDouble("TargetLocalX"), tag.getDouble("TargetLocalY"), tag.getDouble("TargetLocalZ"))
                : null;
        ownerUUID = tag.hasUUID("OwnerUUID") ? tag.getUUID("OwnerUUID") : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
