/*
 * Flies a server-driven guided projectile toward a fixed point, a tracked entity or a point fixed
 * to a moving Sable sub-level, and detonates on proximity, overshoot, collision, lost health or
 * timeout. Each server tick, tick() refreshes the aim point through updateTargetPosition (which
 * also rolls flare and chaff decoys), lets the subclass steer in guide(), runs the fuse and
 * overshoot checks, renews chunk tickets, sweeps sub-levels and then the world for hits, and
 * finally moves by the velocity. The client only moves, turns and draws exhaust. Chunk tickets are
 * tracked per missile and in the shared ACTIVE_TICKETS registry, and are released in remove().
 * Sub-level hits queue block breaks that tickDeferredSubLevelDestruction drains at a fixed budget
 * per call.
 */
package com.evnobex.createarms.entity;

import com.evnobex.createarms.missile.GuidanceType;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModItems;
import com.evnobex.createarms.util.SableHelper;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Базовый класс всех наводимых ракет мода.
 * <p>
 * Хранит общее состояние полёта (цель, захват, IFF), реализует общий цикл
 * ({@link #tick()}) и взрыв ({@link #explode()}). Конкретные типы ракет
 * реализуют собственное наведение в {@link #guide()}.
 * <p>
 * Цикл обновления разделён:
 * <ul>
 *   <li><b>Сервер</b> — инкремент срока, разрешение цели, вызов
 *       {@link #guide()}, загрузка чанков, проверки столкновений.</li>
 *   <li><b>Клиент</b> — перемещение, интерполяция и визуал траектории.</li>
 * </ul>
 */
public abstract class GuidedMissileEntity extends Entity implements ItemSupplier {

    /**
     * Активные ракеты — загрузчик чанков обходит только их.
     */
    public static final Set<GuidedMissileEntity> ACTIVE_MISSILES = ConcurrentHashMap.newKeySet();

    // --- Общее состояние полёта ---
    protected int life = 0;
    /**
     * Authoritative aim point on the server, meaningful only while hasTarget is true; the client
     * reads the synced float copy through getTargetPos instead.
     */
    protected Vec3 targetPos = Vec3.ZERO;
    /**
     * Cleared by chaff and radar jamming while targetPos keeps its last value; the fuse,
     * overshoot, warning and target-chunk steps all test this flag first.
     */
    public boolean hasTarget = false;

    /**
     * Always written to save data, with 0 as the default; this class only stores it and exposes it
     * through the accessors.
     */
    protected int iffCode = 0;
    /**
     * Written to save data only when non-null.
     */
    protected UUID ownerUUID = null;
    /**
     * Set on the first server tick and not saved, so after a reload it becomes the position on the
     * first tick after loading; block hits within 12 blocks of it are ignored.
     */
    protected Vec3 launchPos = null;

    private long lastChunkPos = 0;
    private long lastTargetChunkPos = 0;

    /** Мощность взрыва боевой части. */
    public int explosive = 8;

    // --- Захват цели-сущности ---
    protected UUID targetEntityUUID = null;
    /**
     * Not saved; after a reload it is null and updateTargetPosition looks the entity up again by
     * targetEntityUUID.
     */
    protected Entity cachedTargetEntity = null;

    /**
     * Захват суб-уровня Sable — UUID суб-уровня и позиция цели в его
     * локальных координатах. Каждый тик локальная позиция пересчитывается
     * в мировую, так что ракета следует за движущимся кораблём.
     */
    protected UUID targetSubLevelUUID = null;
    /**
     * Neither this nor targetSubLevelUUID is saved, so after a reload the missile keeps flying at
     * the last saved world point rather than following the sub-level.
     */
    protected Vec3 targetLocalPos = null;

    /**
     * Прочность ракеты — когда падает до нуля, ракета детонирует.
     */
    protected float health = 10.0F;

    /**
     * Set before any blast, so an explode call triggered again during the same detonation (for
     * example by hurt from the missile's own explosion) returns at once.
     */
    protected boolean isExploding = false;

    // Chunk-loading tuning constants: throttled ticket updates,
    // 3x3 around the missile + velocity look-ahead.
    private static final int CHUNK_UPDATE_INTERVAL = 5;
    /**
     * Sub-level collision sweeps run on even values of life only.
     */
    private static final int SUBLEVEL_CHECK_INTERVAL = 2;
    /**
     * A radius of 1 gives a 3×3 block of chunks centred on the missile.
     */
    private static final int CHUNK_RADIUS = 1;
    /**
     * Divided by 16 and rounded up this gives 3 look-ahead chunk steps.
     */
    private static final double PREDICT_DISTANCE = 48.0; // 3 chunks ahead
    /**
     * Chunks this missile currently holds tickets for; updateTickets compares it with
     * desiredChunks to add and drop tickets.
     */
    private final Set<ChunkPos> activeTickets = new HashSet<>();

    // Chunks wanted by the current ticket update.
    private final Set<ChunkPos> desiredChunks = new HashSet<>();

    // Registry of chunk tickets issued by missiles.
    public record TicketRecord(ServerLevel level, ChunkPos chunkPos, BlockPos blockPos) {}
    /**
     * Shared by all missiles; lookups match only on level identity and chunk position and take the
     * first record found, whose block position is the key used to renew or remove the ticket.
     */
    public static final Set<TicketRecord> ACTIVE_TICKETS = ConcurrentHashMap.newKeySet();
    public static final TicketType<UUID> MISSILE_TICKET = TicketType.create("createarms:missile", UUID::compareTo);

    /**
     * Releases every held chunk ticket: for each chunk it looks up the registry record to recover
     * the block position the ticket was created with, removes that ticket, drops the record, then
     * empties the per-missile set. Called from remove() on the server.
     */
    private void clearAllTickets(ServerLevel serverLevel) {
        for (ChunkPos pos : activeTickets) {
            TicketRecord toRemove = null;
            for (TicketRecord tr : ACTIVE_TICKETS) {
                if (tr.level() == serverLevel && tr.chunkPos().equals(pos)) {
                    toRemove = tr;
                    break;
                }
            }
            if (toRemove != null) {
                // Removal must repeat the same type, level 2 and block position key used in
                // addRegionTicket, otherwise the ticket stays.
                serverLevel.getChunkSource().removeRegionTicket(
                        TicketType.PORTAL, pos, 2, toRemove.blockPos()
                );
                ACTIVE_TICKETS.remove(toRemove);
            }
        }
        activeTickets.clear();
    }

    /**
     * Synced so the client can read the aim point; values pass through float, so coordinates lose
     * precision on the client side.
     */
    protected static final EntityDataAccessor<Float> TARGET_X =
            SynchedEntityData.defineId(GuidedMissileEntity.class, EntityDataSerializers.FLOAT);
    protected static final EntityDataAccessor<Float> TARGET_Y =
            SynchedEntityData.defineId(GuidedMissileEntity.class, EntityDataSerializers.FLOAT);
    protected static final EntityDataAccessor<Float> TARGET_Z =
            SynchedEntityData.defineId(GuidedMissileEntity.class, EntityDataSerializers.FLOAT);

    /**
     * lerpTo always sets lerpSteps to 0, so the client branch of tick() advances by velocity
     * rather than through these fields.
     */
    private int lerpSteps;
    private double lerpX;
    private double lerpY;
    private double lerpZ;
    private float lerpYRot;
    private float lerpXRot;

    /** Caps for deferred sub-level block breaking: 50 blocks/hit × 10 blocks/tick
     *  = at most 5 ticks of deferral per hit. */
    private static final int SUBLEVEL_MAX_BLOCKS_PER_HIT = 50;
    private static final int SUBLEVEL_BLOCKS_PER_TICK = 10;

    public GuidedMissileEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        // With noPhysics set, the entity does not collide through vanilla movement; tick()
        // positions it with setPos and runs its own hit checks.
        this.noPhysics = true;
    }

    @Override
    public boolean isPickable() {
        // Lets attacks and projectiles target the missile, which routes damage into hurt().
        return true;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        // Прочность учитывается только на сервере.
        if (!this.level().isClientSide) {
            // Health is reduced before the vanilla handling; for example two hits of 6 leave 4 and
            // then -2, and the second hit detonates.
            this.health -= amount;
            // explode() discards the entity, yet super.hurt still runs afterwards.
            if (this.health <= 0) explode();
        }
        return super.hurt(source, amount);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Zero until setTargetPos is first called on the server.
        builder.define(TARGET_X, 0.0f);
        builder.define(TARGET_Y, 0.0f);
        builder.define(TARGET_Z, 0.0f);
    }

    /**
     * Any call also sets hasTarget, which is how decoys and jammers re-establish a target point.
     */
    public void setTargetPos(Vec3 target) {
        this.targetPos = target;
        this.hasTarget = true;
        this.entityData.set(TARGET_X, (float) target.x);
        this.entityData.set(TARGET_Y, (float) target.y);
        this.entityData.set(TARGET_Z, (float) target.z);
    }

    public Vec3 getTargetPos() {
        // The client has no targetPos of its own, so it rebuilds the point from the three synced
        // floats.
        if (this.level().isClientSide) {
            return new Vec3(this.entityData.get(TARGET_X), this.entityData.get(TARGET_Y), this.entityData.get(TARGET_Z));
        }
        return this.targetPos;
    }

    /** Захват цели-сущности: ракета преследует её, пока та жива.
     *  Игрокам в радиусе 50 блоков от цели отправляется предупреждение RWR. */
    public void setTargetEntity(Entity target) {
        this.cachedTargetEntity = target;
        this.targetEntityUUID = target.getUUID();
        // Aims at mid-height of the target's bounding box; a target 1.8 blocks tall is aimed 0.9
        // above its feet.
        setTargetPos(target.position().add(0, target.getBbHeight() / 2.0, 0));
        if (!this.level().isClientSide && this.level() instanceof ServerLevel sl) {
            Vec3 lockPos = target.position();
            for (ServerPlayer sp : sl.players()) {
                // 2500 is 50 squared, so players within 50 blocks of the target's feet get the
                // warning payload with value 2.
                if (sp.distanceToSqr(lockPos) <= 2500) {
                    PacketDistributor.sendToPlayer(sp, new ModPackets.RWRWarningPayload(2));
                }
            }
        }
    }

    /** Захват суб-уровня Sable: точка попадания запоминается в локальных
     *  координатах суб-уровня. Игрокам в радиусе 50 блоков от неё
     *  отправляется предупреждение RWR. */
    public void setTargetSubLevel(SubLevelAccess subLevel, Vec3 hitPos) {
        this.targetSubLevelUUID = subLevel.getUniqueId();
        // Converts the world hit point into the sub-level's local frame, so the same spot can be
        // mapped back to world space as the sub-level moves.
        this.targetLocalPos = subLevel.logicalPose().transformPositionInverse(hitPos);
        setTargetPos(hitPos);
        if (!this.level().isClientSide && this.level() instanceof ServerLevel sl) {
            for (ServerPlayer sp : sl.players()) {
                if (sp.distanceToSqr(hitPos) <= 2500) {
                    PacketDistributor.sendToPlayer(sp, new ModPackets.RWRWarningPayload(2));
                }
            }
        }
    }

    /** Вызывается каждый серверный тик в {@link #tick} перед
     *  {@link #guide()}, так что {@code targetPos} актуален для наведения. */
    protected void updateTargetPosition() {
        // Target tracking is server-only; on the client the synced values are used as they are.
        if (!(this.level() instanceof ServerLevel serverLevel)) return;

        if (this.targetSubLevelUUID != null && this.targetLocalPos != null) {
            // Searches sub-levels within 500 blocks on each axis; if the locked sub-level is
            // outside this box, targetPos keeps its last value.
            SableCompanion.INSTANCE.getAllIntersecting(serverLevel,
                    new BoundingBox3d(this.getX() - 500, this.getY() - 500, this.getZ() - 500,
                                    this.getX() + 500, this.getY() + 500, this.getZ() + 500))
                    .forEach(subLevel -> {
                        if (subLevel.getUniqueId().equals(this.targetSubLevelUUID)) {
                            setTargetPos(subLevel.logicalPose().transformPosition(this.targetLocalPos));
                        }
                    });
        } else {
            // Re-resolves the entity after a reload or when it was not cached; getEntity finds
            // nothing while the entity is not loaded, so the lookup repeats on later ticks.
            if (this.cachedTargetEntity == null && this.targetEntityUUID != null) {
                this.cachedTargetEntity = serverLevel.getEntity(this.targetEntityUUID);
            }
            // A dead or missing target leaves targetPos at its last known point, so the missile
            // flies on to where the target was.
            if (this.cachedTargetEntity != null && this.cachedTargetEntity.isAlive()) {
                setTargetPos(this.cachedTargetEntity.position().add(0, this.cachedTargetEntity.getBbHeight() / 2.0, 0));
            }
        }

        // Decoy logic: IR seekers may switch onto a nearby flare; radar
        // seekers may lose lock near chaff. Checked every 5 ticks.
        if (this.life % 5 == 0 && this.hasTarget && this.targetPos != null) {
            // A 120-block cube around the missile, scanned once every 5 ticks.
            AABB decoysBox = new AABB(
                    this.getX() - 60, this.getY() - 60, this.getZ() - 60,
                    this.getX() + 60, this.getY() + 60, this.getZ() + 60
            );
            var guidance = getGuidanceType();
            // Each flare in the box gets an independent 30% roll and the first success wins; with
            // three flares the chance of switching is 1 − 0.7³, about 66%. Clearing the sub-level
            // UUID sends later updates through the entity branch, so the missile follows the
            // flare.
            if (guidance == GuidanceType.IR) {
                List<FlareEntity> flares = serverLevel.getEntitiesOfClass(FlareEntity.class, decoysBox);
                for (var e : flares) {
                    if (random.nextDouble() < 0.3) {
                        setTargetPos(e.position());
                        this.targetEntityUUID = e.getUUID();
                        this.cachedTargetEntity = e;
                        this.targetSubLevelUUID = null;
                        break;
                    }
                }
            } else if (guidance == GuidanceType.RADAR) {
                List<ChaffEntity> chaffs = serverLevel.getEntitiesOfClass(ChaffEntity.class, decoysBox);
                for (var e : chaffs) {
                    // Only chaff within 50 blocks counts, which excludes the box corners; each
                    // gets a 40% roll, and success drops the lock while targetPos keeps its last
                    // value.
                    if (e.distanceToSqr(this.position()) < 2500 && random.nextDouble() < 0.4) {
                        this.hasTarget = false;
                        this.targetEntityUUID = null;
                        this.cachedTargetEntity = null;
                        this.targetSubLevelUUID = null;
                        break;
                    }
                }
            }
        }
    }

    /** Должен ли базовый класс каждый тик поворачивать ракету по вектору
     *  скорости. По умолчанию — true. */
    protected boolean shouldRotateToVelocity() {
        // Subclasses return false to handle orientation themselves; both the server and the client
        // branches of tick() check this.
        return true;
    }

    /** Обновляет тикеты чанков всех живых активных ракет указанного уровня. */
    public static void tickChunkLoading(ServerLevel serverLevel) {
        // Static entry point that renews tickets for every live missile of one level, alongside
        // the every-5-tick call inside tick().
        for (GuidedMissileEntity missile : ACTIVE_MISSILES) {
            if (missile.level() == serverLevel && missile.isAlive()) {
                missile.updateTickets(serverLevel);
            }
        }
    }

    /** Ticket management: 3×3 around the missile
     *  + predictive line-ahead ≤48 blocks + target chunk. */
    protected void updateTickets(ServerLevel serverLevel) {
        // The set is reused between calls, so it is cleared first and rebuilt from scratch.
        desiredChunks.clear();

        ChunkPos current = this.chunkPosition();
        for (int dx = -CHUNK_RADIUS; dx <= CHUNK_RADIUS; dx++) {
            for (int dz = -CHUNK_RADIUS; dz <= CHUNK_RADIUS; dz++) {
                desiredChunks.add(new ChunkPos(current.x + dx, current.z + dz));
            }
        }

        // Predictive line-ahead along the horizontal velocity.
        Vec3 vel = this.getDeltaMovement();
        double speedSq = vel.lengthSqr();
        // 0.0025 is 0.05 squared; below 0.05 blocks per tick no look-ahead chunks are added.
        if (speedSq > 0.0025) {
            double speed = Math.sqrt(speedSq);
            double inv = 1.0 / speed;
            double dirX = vel.x * inv;
            double dirZ = vel.z * inv;
            // Samples 3 points at 16, 32 and 48 blocks ahead. The direction is divided by the full
            // 3D speed, so vertical motion shortens the reach: a straight dive (0, −1, 0) gives
            // dirX = dirZ = 0 and every sample falls in the current chunk.
            int steps = (int) Math.ceil(PREDICT_DISTANCE / 16.0);
            double x = this.getX();
            double z = this.getZ();
            for (int i = 1; i <= steps; i++) {
                // Math.floor keeps negative coordinates in the right chunk; x = −5 gives chunk −1,
                // not 0.
                int cx = (int) Math.floor((x + dirX * i * 16.0) / 16.0);
                int cz = (int) Math.floor((z + dirZ * i * 16.0) / 16.0);
                desiredChunks.add(new ChunkPos(cx, cz));
            }
        }

        if (this.hasTarget && this.targetPos != null) {
            // The target chunk is always kept loaded while locked; for example x = 100.7 gives
            // (int) 100 >> 4 = chunk 6.
            desiredChunks.add(new ChunkPos((int) this.targetPos.x >> 4, (int) this.targetPos.z >> 4));
        }

        for (ChunkPos pos : desiredChunks) {
            // A newly wanted chunk gets a ticket keyed by the missile's current block position,
            // and that key is recorded so the same ticket can be renewed and removed later.
            if (activeTickets.add(pos)) {
                BlockPos bpos = this.blockPosition();
                serverLevel.getChunkSource().addRegionTicket(TicketType.PORTAL, pos, 2, bpos);
                ACTIVE_TICKETS.add(new TicketRecord(serverLevel, pos, bpos));
            } else {
                // Re-adding a held ticket with its recorded block position renews its lifetime.
                for (TicketRecord tr : ACTIVE_TICKETS) {
                    // Renews using the first matching record's block position, because the ticket
                    // key must match the one used when it was added.
                    if (tr.level() == serverLevel && tr.chunkPos().equals(pos)) {
                        serverLevel.getChunkSource().addRegionTicket(TicketType.PORTAL, pos, 2, tr.blockPos());
                        break;
                    }
                }
            }
        }

        // A second pass releases tickets for chunks no longer wanted; it uses the iterator's
        // remove so the set can be changed while it is walked.
        Iterator<ChunkPos> it = activeTickets.iterator();
        while (it.hasNext()) {
            ChunkPos pos = it.next();
            if (!desiredChunks.contains(pos)) {
                TicketRecord toRemove = null;
                for (TicketRecord tr : ACTIVE_TICKETS) {
                    if (tr.level() == serverLevel && tr.chunkPos().equals(pos)) {
                        toRemove = tr;
                        break;
                    }
                }
                if (toRemove != null) {
                    serverLevel.getChunkSource().removeRegionTicket(
                            TicketType.PORTAL, pos, 2, toRemove.blockPos()
                    );
                    ACTIVE_TICKETS.remove(toRemove);
                }
                it.remove();
            }
        }
    }

    @Override
    public void tick() {
        super.tick();

        if (!this.level().isClientSide && this.level() instanceof ServerLevel serverLevel) {
            // Re-adding on every tick is harmless because the set ignores duplicates; removal
            // happens only in remove().
            ACTIVE_MISSILES.add(this);
            if (launchPos == null) launchPos = this.position();

            life++;
            // 2400 ticks is two minutes at 20 ticks per second; the missile is discarded without
            // exploding, and remove() still releases its tickets.
            if (life > 2400) {
                this.discard();
                return;
            }

            // Target refresh must come before guide() so steering works from this tick's target
            // point.
            updateTargetPosition();
            guide();

            // Proximity fuse: explode when within 1.5 blocks of a locked target
            if (this.hasTarget && this.targetPos != null) {
                // The proximity fuse applies only to entity or sub-level locks; a plain point
                // target relies on the hit checks below. For example, a missile 1.2 blocks from a
                // locked entity's centre detonates.
                if (this.targetEntityUUID != null || this.targetSubLevelUUID != null) {
                    double fuseDist = this.position().distanceTo(this.targetPos);
                    if (fuseDist < 1.5) {
                        explode();
                        return;
                    }
                }
            }

            // Target overshoot detection: if the target is behind us, explode
            if (!(this instanceof JdamEntity) && this.life > 40 && this.getDeltaMovement().lengthSqr() > 0.1) {
                // Skipped for JDAMs, for the first 40 ticks and below a speed of about 0.32 blocks
                // per tick. A dot product below −0.2 means the target lies more than about 101.5
                // degrees off the direction of flight, i.e. behind the missile; the 1-block
                // minimum distance avoids normalizing a near-zero vector.
                if (this.hasTarget && this.targetPos != null) {
                    Vec3 toTarget = this.targetPos.subtract(this.position());
                    if (toTarget.lengthSqr() > 1.0) {
                        double dot = this.getDeltaMovement().normalize().dot(toTarget.normalize());
                        if (dot < -0.2) {
                            explode(); // Self-destruct if target passed us
                            return;
                        }
                    }
                }
            }

            // RWR: periodic warning to nearby players when missile approaches target
            if (this.hasTarget && this.targetPos != null && this.life % 5 == 0) {
                // Every 5 ticks while the missile is within 100 blocks of the target, players
                // within 50 blocks of the target get the payload with value 3.
                double distToTarget = this.position().distanceTo(this.targetPos);
                if (distToTarget < 100) {
                    // Broadcast RWR warning to ALL players within 50 blocks of the TARGET
                    for (var sp : serverLevel.players()) {
                        double distPlayerToTarget = sp.position().distanceTo(this.targetPos);
                        if (distPlayerToTarget <= 50) {
                            PacketDistributor.sendToPlayer(sp, new ModPackets.RWRWarningPayload(3));
                        }
                    }
                }
            }

            if (shouldRotateToVelocity()) {
                Vec3 mServer = this.getDeltaMovement();
                if (mServer.lengthSqr() > 0.001) {
                    // Yaw comes from atan2(−x, z) and pitch is the negative climb angle; velocity
                    // (0, 0, 1) gives yaw 0, (1, 0, 0) gives yaw −90, and a 45° climb gives pitch
                    // −45. Copying into the previous-rotation fields removes interpolation between
                    // ticks.
                    double horizDist = Math.sqrt(mServer.x * mServer.x + mServer.z * mServer.z);
                    this.setYRot((float) Math.toDegrees(Math.atan2(-mServer.x, mServer.z)));
                    this.setXRot((float) -Math.toDegrees(Math.atan2(mServer.y, horizDist)));
                    this.yRotO = this.getYRot();
                    this.xRotO = this.getXRot();
                }
            }

            // Throttled to once every 5 ticks of life.
            if (life % CHUNK_UPDATE_INTERVAL == 0) {
                updateTickets(serverLevel);
            }

            // Computed after guide() so the sweeps and the final move use this tick's steered
            // velocity.
            Vec3 nextPos = this.position().add(this.getDeltaMovement());

            if (serverLevel != null && life % SUBLEVEL_CHECK_INTERVAL == 0) {
                try {
                    // The search box covers the missile's block inflated by its speed plus 10
                    // blocks, so a fast missile still finds sub-levels along its path.
                    AABB searchBox = new AABB(BlockPos.containing(this.position())).inflate(this.getDeltaMovement().length() + 10.0D);
                    for (SubLevelAccess subLevel : SableCompanion.INSTANCE.getAllIntersecting(serverLevel, new BoundingBox3d(searchBox))) {

                        Level localLevel = SableHelper.getSubLevelLevel(subLevel);
                        if (localLevel != null) {
                            // The tick's travel segment is mapped into each sub-level's local
                            // frame so the ray can be traced against that sub-level's own blocks.
                            Vec3 P_local_start = subLevel.logicalPose().transformPositionInverse(this.position());
                            Vec3 P_local_end = subLevel.logicalPose().transformPositionInverse(nextPos);

                            ClipContext context = new ClipContext(P_local_start, P_local_end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this);
                            BlockHitResult blockHit = localLevel.clip(context);

                            if (blockHit.getType() != HitResult.Type.MISS) {
                                // The hit location is in local coordinates, which is what
                                // explodeInSubLevel expects.
                                explodeInSubLevel(localLevel, blockHit.getLocation());
                                return;
                            }

                            AABB localAabb = new AABB(P_local_start, P_local_end).inflate(1.0D);
                            // Entities living inside the sub-level are checked along the same
                            // local segment with a 1-block margin, using the same canHitEntity
                            // filter.
                            EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(localLevel, this, P_local_start, P_local_end, localAabb, this::canHitEntity);

                            if (entityHit != null) {
                                explodeInSubLevel(localLevel, entityHit.getLocation());
                                return;
                            }
                        }
                    }
                } catch (Exception ignored) {
                    // Sub-level detection is best-effort
                }
            }

            // Traces the world along this tick's velocity for both blocks and entities; this runs
            // only when the sub-level sweep found nothing.
            HitResult hitResult = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);

            if (hitResult.getType() != HitResult.Type.MISS) {
                // 144 is 12 squared, so the launch exclusion zone is a 12-block sphere.
                boolean isNearLaunch = launchPos != null && this.position().distanceToSqr(launchPos) < 144.0;

                // Only block hits are ignored; for example a block hit on tick 4 is skipped, while
                // entity hits are already excluded for the first 10 ticks by canHitEntity.
                if (hitResult.getType() == HitResult.Type.BLOCK && (isNearLaunch || life <= 5)) {
                    // Ignore block hits near the launch point or in the first ticks
                } else {
                    onHit(hitResult);
                    return;
                }
            }

            // The missile moves only if no hit returned earlier, so a detonating missile never
            // advances.
            this.setPos(nextPos.x, nextPos.y, nextPos.z);

        } else {
            Vec3 pos = this.position();
            Vec3 m = this.getDeltaMovement();

            // Spawns two smoke and flame pairs per tick, half a velocity step behind the missile
            // with ±0.1 random spread, shifted along the motion by the negated render Z offset and
            // lifted by the Y offset, drifting backwards.
            if (hasEnginePropulsion()) {
                double yOffset = getRenderYOffset();
                double zOffset = getRenderZOffset();
                double forwardShift = -zOffset;
                Vec3 motionNorm = m.lengthSqr() > 0.001 ? m.normalize() : Vec3.ZERO;

                for (int i = 0; i < 2; i++) {
                    double spreadX = (random.nextDouble() - 0.5) * 0.2;
                    double spreadY = (random.nextDouble() - 0.5) * 0.2;
                    double spreadZ = (random.nextDouble() - 0.5) * 0.2;

                    double spawnX = pos.x - m.x * 0.5 + spreadX + motionNorm.x * forwardShift;
                    double spawnY = pos.y + yOffset - m.y * 0.5 + spreadY + motionNorm.y * forwardShift;
                    double spawnZ = pos.z - m.z * 0.5 + spreadZ + motionNorm.z * forwardShift;

                    this.level().addParticle(ParticleTypes.SMOKE, spawnX, spawnY, spawnZ, -m.x * 0.05, -m.y * 0.05, -m.z * 0.05);
                    this.level().addParticle(ParticleTypes.FLAME, spawnX, spawnY, spawnZ, -m.x * 0.1, -m.y * 0.1, -m.z * 0.1);
                }
            }

            double dx, dy, dz;

            // Moves one share of the remaining gap per step: with 3 steps and 0.9 blocks to go, it
            // moves 0.3 and leaves 2 steps.
            if (lerpSteps > 0) {
                dx = (lerpX - this.getX()) / lerpSteps;
                dy = (lerpY - this.getY()) / lerpSteps;
                dz = (lerpZ - this.getZ()) / lerpSteps;
                double d0 = this.getX() + dx;
                double d1 = this.getY() + dy;
                double d2 = this.getZ() + dz;
                this.setPos(d0, d1, d2);
                lerpSteps--;
            } else {
                // Without interpolation the client extrapolates with the synced velocity.
                dx = m.x;
                dy = m.y;
                dz = m.z;
                this.setPos(pos.x + dx, pos.y + dy, pos.z + dz);
            }

            // Turns halfway toward the motion direction each tick, so from yaw 0 toward 90 it goes
            // 45, then 67.5. wrapDegrees takes the short way: from 170 to −170 the change is +20,
            // not −340.
            if (shouldRotateToVelocity() && (dx * dx + dy * dy + dz * dz > 0.0001D)) {
                double horizDist = Math.sqrt(dx * dx + dz * dz);
                float targetYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
                float targetPitch = (float) -Math.toDegrees(Math.atan2(dy, horizDist));

                this.yRotO = this.getYRot();
                this.xRotO = this.getXRot();
                this.setYRot(this.getYRot() + Mth.wrapDegrees(targetYaw - this.getYRot()) * 0.5F);
                this.setXRot(this.getXRot() + Mth.wrapDegrees(targetPitch - this.getXRot()) * 0.5F);
            }
        }
    }

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        // Snaps straight to the server's position and rotation and zeroes lerpSteps.
        this.setPos(x, y, z);
        this.setRot(yRot, xRot);
        this.lerpSteps = 0;
    }

    protected boolean canHitEntity(Entity entity) {
        // No entity can be hit during the first 10 ticks, which keeps the missile from striking
        // whatever launched it.
        if (life < 10) return false;
        return !entity.isSpectator() && entity.isAlive() && entity.isPickable();
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Unregistering and releasing tickets happen on the server before vanilla removal;
        // discard() also passes through this override.
        if (!this.level().isClientSide && this.level() instanceof ServerLevel serverLevel) {
            ACTIVE_MISSILES.remove(this);
            clearAllTickets(serverLevel);
        }
        super.remove(reason);
    }

    /** Наведение конкретного типа ракеты. Вызывается только на сервере,
     *  раз в тик, после {@link #updateTargetPosition()}. */
    protected abstract void guide();

    /** Оставляет ли ракета на клиенте шлейф дыма и пламени. */
    protected abstract boolean hasEnginePropulsion();

    public float getModelYawOffset() {
        return 180.0f;
    }

    /**
     * Subclasses may override to react differently to a world hit; by default any hit detonates at
     * the missile's position.
     */
    protected void onHit(HitResult result) {
        explode();
    }

    /** Противотанковые ракеты — в {@link #explode} пробивают блоки
     *  по направлению полёта. */
    public boolean isAntiTankMissile() {
        // Membership is fixed by these instanceof checks; any other subclass takes the plain-blast
        // path unless it is air-to-air.
        return this instanceof MaverickEntity
                || this instanceof Agm114KEntity
                || this instanceof Agm114LEntity;
    }

    public boolean isAirToAirMissile() {
        return this instanceof AmraamEntity
                || this instanceof R77mEntity
                || this instanceof Aim9Entity
                || this instanceof R73Entity;
    }

    /** Взрыв в текущей позиции ракеты через
     *  {@link #explode(Level, Vec3)}. */
    protected void explode() {
        // Both the health, fuse and overshoot paths and the world hit path detonate through here
        // at the missile's current position.
        explode(this.level(), this.position());
    }

    /** Anti-tank missiles detonate at explosionCenter, then penetrate up to 12 blocks
     *  forward (world and sub-levels), spending energy on block hardness. Air-to-air
     *  missiles may first break one block 0.8 blocks ahead and detonate there; all
     *  other missiles detonate at explosionCenter. */
    protected void explode(Level explosionLevel, Vec3 explosionCenter) {
        // Blasts run only on the server and at most once per missile.
        if (explosionLevel.isClientSide || isExploding) return;

        // Penetration follows the velocity direction, falling back to the look vector when nearly
        // stationary.
        Vec3 forward = this.getDeltaMovement().lengthSqr() > 0.001 ? this.getDeltaMovement().normalize() : this.getForward();

        if (isAntiTankMissile()) {
            // Set before the first blast so damage from its own explosions cannot re-enter.
            isExploding = true;
            double tx = explosionCenter.x;
            double ty = explosionCenter.y;
            double tz = explosionCenter.z;

            // A small power-2 blast at the centre precedes the forward penetration.
            explosionLevel.explode(this, tx, ty, tz, 2.0f, false, Level.ExplosionInteraction.TNT);

            Vec3 currentPenPos = explosionCenter;
            // Each broken block costs its hardness from this 60 budget; three blocks of hardness
            // 20 leave exactly 0, which still counts, and a fourth ends the run.
            double energy = 60.0;

            int maxSteps = 12;
            penetration:
            for (int step = 1; step <= maxSteps; step++) {
                // Advances one block per step, for at most 12 blocks in total.
                currentPenPos = currentPenPos.add(forward.scale(1.0));
                BlockPos pos = BlockPos.containing(currentPenPos);

                // Air and unloaded positions cost nothing, so the loop carries on past gaps.
                if (explosionLevel.isLoaded(pos) && !explosionLevel.isEmptyBlock(pos)) {
                    float hardness = explosionLevel.getBlockState(pos).getDestroySpeed(explosionLevel, pos);
                    // Negative hardness marks an unbreakable block and ends the penetration.
                    if (hardness < 0) break;

                    energy -= hardness;
                    if (energy < 0) break;

                    explosionLevel.destroyBlock(pos, false);
                    explosionLevel.explode(this, currentPenPos.x, currentPenPos.y, currentPenPos.z, 1.0f, false, Level.ExplosionInteraction.NONE);
                }

                // Sub-levels at the same point are checked on every step and draw on the same
                // energy budget as world blocks.
                try {
                    AABB check = new AABB(currentPenPos.x - 0.5, currentPenPos.y - 0.5, currentPenPos.z - 0.5,
                                          currentPenPos.x + 0.5, currentPenPos.y + 0.5, currentPenPos.z + 0.5);
                    BoundingBox3d sbox = new BoundingBox3d(check);
                    for (SubLevelAccess slAccess : SableCompanion.INSTANCE.getAllIntersecting(explosionLevel, sbox)) {
                        if (slAccess instanceof ServerSubLevel ssl) {
                            Level shipLevel = ssl.getLevel();
                            Vector3dc shipPos = ssl.logicalPose().position();
                            Quaterniondc shipRot = ssl.logicalPose().orientation();
                            Vector3d localPen = new Vector3d(currentPenPos.x - shipPos.x(), currentPenPos.y - shipPos.y(), currentPenPos.z - shipPos.z());
                            // World to local: subtract the pose position, then rotate by the
                            // inverse orientation; inverting into a new quaternion leaves the pose
                            // itself unchanged.
                            localPen.rotate(shipRot.invert(new Quaterniond()));
                            BlockPos shipPosLocal = BlockPos.containing(new Vec3(localPen.x, localPen.y, localPen.z));

                            if (shipLevel.isLoaded(shipPosLocal) && !shipLevel.isEmptyBlock(shipPosLocal)) {
                                float hardness = shipLevel.getBlockState(shipPosLocal).getDestroySpeed(shipLevel, shipPosLocal);
                                // The labelled break ends the whole penetration run, not just the
                                // loop over sub-levels.
                                if (hardness < 0) break penetration;
                                energy -= hardness;
                                if (energy < 0) break penetration;
                                shipLevel.destroyBlock(shipPosLocal, false);
                                explosionLevel.explode(this, currentPenPos.x, currentPenPos.y, currentPenPos.z, 1.0f, false, Level.ExplosionInteraction.NONE);
                            }
                        }
                    }
                } catch (Exception ignored) {}
            }

            if (explosionLevel instanceof ServerLevel sl) {
                // Smoke is shown at the original centre, not at the end of the penetration.
                sl.sendParticles(ParticleTypes.LARGE_SMOKE, tx, ty, tz, 8, 1.5, 1.5, 1.5, 0.05);
            }

            this.discard();
            return;
        }

        // Air-to-air missiles check 0.8 blocks ahead: a block there with hardness
        // up to 20 is destroyed and the blast moves to that point.
        Vec3 finalExplodePos = explosionCenter;

        // Blocks with hardness 0 to 20 one 0.8-block step ahead are removed and the main blast
        // moves there; anything harder or unbreakable leaves the blast at the original centre.
        if (isAirToAirMissile()) {
            Vec3 checkPos = explosionCenter.add(forward.scale(0.8));
            BlockPos pos = BlockPos.containing(checkPos);

            boolean penetrated = false;
            if (explosionLevel.isLoaded(pos) && !explosionLevel.isEmptyBlock(pos)) {
                float hardness = explosionLevel.getBlockState(pos).getDestroySpeed(explosionLevel, pos);
                if (hardness >= 0 && hardness <= 20.0f) {
                    explosionLevel.destroyBlock(pos, false);
                    finalExplodePos = checkPos;
                    penetrated = true;
                }
            }

            // Sub-levels are tried only when no world block was broken, and the first eligible
            // sub-level block ends the search.
            if (!penetrated) {
                try {
                    AABB check = new AABB(checkPos.x - 0.5, checkPos.y - 0.5, checkPos.z - 0.5,
                                          checkPos.x + 0.5, checkPos.y + 0.5, checkPos.z + 0.5);
                    BoundingBox3d sbox = new BoundingBox3d(check);
                    for (SubLevelAccess slAccess : SableCompanion.INSTANCE.getAllIntersecting(explosionLevel, sbox)) {
                        if (slAccess instanceof ServerSubLevel ssl) {
                            Level shipLevel = ssl.getLevel();
                            Vector3dc shipPos = ssl.logicalPose().position();
                            Quaterniondc shipRot = ssl.logicalPose().orientation();
                            Vector3d localPen = new Vector3d(
                                    checkPos.x - shipPos.x(),
                                    checkPos.y - shipPos.y(),
                                    checkPos.z - shipPos.z()
                            );
                            localPen.rotate(shipRot.invert(new Quaterniond()));
                            BlockPos shipPosLocal = BlockPos.containing(new Vec3(localPen.x, localPen.y, localPen.z));

                            if (shipLevel.isLoaded(shipPosLocal) && !shipLevel.isEmptyBlock(shipPosLocal)) {
                                float hardness = shipLevel.getBlockState(shipPosLocal)
                                        .getDestroySpeed(shipLevel, shipPosLocal);
                                if (hardness >= 0 && hardness <= 20.0f) {
                                    shipLevel.destroyBlock(shipPosLocal, false);
                                    finalExplodePos = checkPos;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {}
            }
        }

        isExploding = true;
        // The main blast uses the explosive field (8 by default), not a per-subclass power value.
        explosionLevel.explode(this, finalExplodePos.x, finalExplodePos.y, finalExplodePos.z, explosive, false, Level.ExplosionInteraction.TNT);
        if (explosionLevel instanceof ServerLevel sl) {
            // Smoke always marks explosionCenter, even when the blast moved forward.
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, explosionCenter.x, explosionCenter.y, explosionCenter.z, 8, 1.5, 1.5, 1.5, 0.05);
        }
        this.discard();
    }

    private record PendingBlockBreak(Level level, BlockPos pos) {}
    // Deferred sub-level block breaks, drained a few per tick.
    private static final Queue<PendingBlockBreak> PENDING_SUBLEVEL_BREAKS = new ConcurrentLinkedQueue<>();

    public static void tickDeferredSubLevelDestruction() {
        // Called from outside this class; each call removes at most 10 queued blocks, so one full
        // 50-block hit is cleared over 5 calls.
        int budget = SUBLEVEL_BLOCKS_PER_TICK;
        while (budget > 0) {
            PendingBlockBreak next = PENDING_SUBLEVEL_BREAKS.poll();
            if (next == null) break;
            try {
                if (next.level() != null && !next.level().isClientSide) {
                    // Entries with a null or client-side level are skipped but still use up
                    // budget, and so do failed breaks.
                    next.level().removeBlock(next.pos(), false);
                }
            } catch (Exception ignored) {
                // Drop entries that fail to break.
            }
            budget--;
        }
    }

    // Blocks within 1.5× the explosion power around the centre, in the
    // sub-level's local coordinates, that are weak enough to be blown up;
    // limited to the maxBlocks nearest ones.
    private static List<BlockPos> gatherSubLevelBreakPositions(Level localLevel, Vec3 centerLocal, float explosionPower, int maxBlocks) {
        // With power 8 the radius is 12, so a 25×25×25 cube is scanned and points farther than 12
        // from the centre are skipped.
        double radius = explosionPower * 1.5;
        BlockPos centerPos = BlockPos.containing(centerLocal);
        int r = (int) Math.ceil(radius);
        double radiusSq = radius * radius;
        List<BlockPos> candidates = new ArrayList<>();

        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radiusSq) continue;
                    BlockPos pos = centerPos.offset(dx, dy, dz);
                    BlockState state = localLevel.getBlockState(pos);
                    if (state.isAir()) continue;
                    // The filter uses explosion resistance, not hardness: blocks resisting more
                    // than 1.3 × power (10.4 at power 8) survive.
                    if (state.getBlock().getExplosionResistance() > explosionPower * 1.3f) continue;
                    candidates.add(pos);
                }
            }
        }

        // Only when there are too many candidates are they sorted by distance and cut to the
        // nearest maxBlocks; the returned list is then a view over the sorted list.
        if (candidates.size() > maxBlocks) {
            candidates.sort(Comparator.comparingDouble(p -> p.distSqr(centerPos)));
            candidates = candidates.subList(0, maxBlocks);
        }
        return candidates;
    }

    protected void explodeInSubLevel(Level localLevel, Vec3 localCenter) {
        if (localLevel.isClientSide || isExploding) return;
        // Coordinates here are in the sub-level's local frame. The blast uses interaction NONE, so
        // it breaks no blocks itself; block damage comes only from the queued breaks below.
        isExploding = true;
        localLevel.explode(this, localCenter.x, localCenter.y, localCenter.z, explosive, false, Level.ExplosionInteraction.NONE);
        if (localLevel instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, localCenter.x, localCenter.y, localCenter.z, 8, 1.5, 1.5, 1.5, 0.05);
        }

        // With explosive 8 the radius is 12 and explosion resistance is capped at 10.4. Of those
        // blocks, at most the 50 nearest are queued, which takes 5 ticks at 10 per tick.
        List<BlockPos> toBreak = gatherSubLevelBreakPositions(localLevel, localCenter, explosive, SUBLEVEL_MAX_BLOCKS_PER_HIT);
        // Breaks are queued rather than done at once and are drained by
        // tickDeferredSubLevelDestruction.
        for (BlockPos pos : toBreak) {
            PENDING_SUBLEVEL_BREAKS.add(new PendingBlockBreak(localLevel, pos));
        }

        this.discard();
    }

    protected abstract float getExplosionPower();

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // Restores life so the 2400-tick timeout continues; the presence of TargetX alone restores
        // hasTarget.
        this.life = compound.getInt("Life");
        if (compound.contains("TargetX")) {
            this.targetPos = new Vec3(compound.getDouble("TargetX"), compound.getDouble("TargetY"), compound.getDouble("TargetZ"));
            this.hasTarget = true;
        }
        // Only the entity UUID is restored; the entity itself is looked up again on a later server
        // tick.
        if (compound.hasUUID("TargetEntityUUID")) {
            this.targetEntityUUID = compound.getUUID("TargetEntityUUID");
        }
        if (compound.contains("IffCode")) {
            this.iffCode = compound.getInt("IffCode");
        }
        if (compound.hasUUID("OwnerUUID")) {
            this.ownerUUID = compound.getUUID("OwnerUUID");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        compound.putInt("Life", this.life);
        // The target point is written only while locked, so a missile that lost lock loads with no
        // target.
        if (this.hasTarget) {
            compound.putDouble("TargetX", this.targetPos.x);
            compound.putDouble("TargetY", this.targetPos.y);
            compound.putDouble("TargetZ", this.targetPos.z);
        }
        if (this.targetEntityUUID != null) {
            compound.putUUID("TargetEntityUUID", this.targetEntityUUID);
        }
        compound.putInt("IffCode", this.iffCode);
        if (this.ownerUUID != null) {
            compound.putUUID("OwnerUUID", this.ownerUUID);
        }
    }

    public int getIffCode() { return iffCode; }
    public void setIffCode(int iffCode) { this.iffCode = iffCode; }
    public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(UUID ownerUUID) { this.ownerUUID = ownerUUID; }

    /** Для ракет с РЛС-наведением: с вероятностью {@code breakChance}
     *  срывает захват. Возвращает true, если захват сорван. */
    public boolean tryJamRadar(RandomSource rng, double breakChance) {
        // Only radar missiles can be jammed; with breakChance 0.25 roughly one call in four drops
        // the lock, leaving targetPos in place but hasTarget false.
        if (getGuidanceType() != GuidanceType.RADAR) return false;
        if (rng.nextDouble() < breakChance) {
            this.hasTarget = false;
            this.targetEntityUUID = null;
            this.cachedTargetEntity = null;
            this.targetSubLevelUUID = null;
            return true;
        }
        return false;
    }

    /** Для ракет с ИК-наведением: с вероятностью {@code divertChance}
     *  перенаводит ракету на {@code ghostPos}. Возвращает true при отводе. */
    public boolean tryJamIR(RandomSource rng, double divertChance, Vec3 ghostPos) {
        // Only IR missiles can be diverted; setTargetPos re-marks hasTarget, and clearing the lock
        // IDs stops updateTargetPosition from pulling the aim back to the old target.
        if (getGuidanceType() != GuidanceType.IR) return false;
        if (rng.nextDouble() < divertChance) {
            setTargetPos(ghostPos);
            this.targetEntityUUID = null;
            this.cachedTargetEntity = null;
            this.targetSubLevelUUID = null;
            return true;
        }
        return false;
    }

    /** Тип наведения ракеты; по умолчанию — GPS. */
    public GuidanceType getGuidanceType() { return GuidanceType.GPS; }

    @Override
    public ItemStack getItem() {
        // Returns the item that represents this missile type; subclasses not checked here fall
        // back to TNT.
        if (this instanceof JdamEntity) return new ItemStack(ModItems.GBU_38_JDAM_ITEM.get());
        if (this instanceof MaverickEntity) return new ItemStack(ModItems.AGM_65E_MAVERICK_ITEM.get());
        if (this instanceof AmraamEntity) return new ItemStack(ModItems.AIM_120C_AMRAAM_ITEM.get());

        return new ItemStack(Items.TNT);
    }

    public double getRenderYOffset() {
        // The Y offset also lifts the client exhaust particles in tick().
        if (this instanceof AmraamEntity) return -1.0;
        if (this instanceof MaverickEntity) return -0.5;
        if (this instanceof JdamEntity) return -0.5;
        return 0.0;
    }

    /**
     * The value is negated in tick() to shift exhaust particles along the direction of motion.
     */
    public double getRenderZOffset() {
        return 0.0;
    }
}
