// Stand-in for the host class net.minecraft.world.entity.Entity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A thing in a level: position, previous position, motion, rotation, bounding box from its type's
 * size, ids, synched data and persistent data. The level ticks it and drops it once it is removed.
 */
public abstract class Entity {

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();

    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;

    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    public float yRotO;
    public float xRotO;

    public int tickCount;
    public boolean noPhysics;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    private RemovalReason removalReason;
    private boolean glowingTag;
    private boolean invisible;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private boolean wasTouchingWater;

    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> entityType, Level level) {
        this.type = entityType;
        this.level = level;
        this.bb = makeBoundingBox();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
        this.setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    // --- identity ---

    public EntityType<?> getType() {
        return this.type;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return this.level;
    }

    public SynchedEntityData getEntityData() {
        return this.entityData;
    }

    // --- position ---

    public Vec3 position() {
        return this.position;
    }

    public double getX() {
        return this.position.x;
    }

    public double getY() {
        return this.position.y;
    }

    public double getZ() {
        return this.position.z;
    }

    public BlockPos blockPosition() {
        return this.blockPosition;
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(this.blockPosition.getX() >> 4, this.blockPosition.getZ() >> 4);
    }

    public void setPos(double x, double y, double z) {
        this.setPosRaw(x, y, z);
        this.setBoundingBox(this.makeBoundingBox());
    }

    public final void setPosRaw(double x, double y, double z) {
        if (this.position.x != x || this.position.y != y || this.position.z != z) {
            this.position = new Vec3(x, y, z);
            this.blockPosition = BlockPos.containing(x, y, z);
        }
    }

    /** Places the entity and makes its previous position and rotation the same, so nothing interpolates. */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.setPos(x, y, z);
        this.setYRot(yRot);
        this.setXRot(xRot);
        this.setOldPosAndRot();
    }

    public void setOldPosAndRot() {
        this.xo = this.xOld = this.getX();
        this.yo = this.yOld = this.getY();
        this.zo = this.zOld = this.getZ();
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    /** Moves by the vector. Entities here do not collide with blocks. */
    public void move(MoverType type, Vec3 movement) {
        this.setPos(this.getX() + movement.x, this.getY() + movement.y, this.getZ() + movement.z);
    }

    public Vec3 getDeltaMovement() {
        return this.deltaMovement;
    }

    public void setDeltaMovement(Vec3 movement) {
        this.deltaMovement = movement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        this.setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double x, double y, double z) {
        // Only the motion is changed in this stub; the host's push also marks the entity as having
        // received an impulse.
        this.setDeltaMovement(this.deltaMovement.add(x, y, z));
    }

    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        this.setPos(x, y, z);
        this.setRot(yRot, xRot);
    }

    public boolean isInWater() {
        return this.wasTouchingWater;
    }

    // --- rotation ---

    public float getYRot() {
        return this.yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float getXRot() {
        return this.xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = Math.clamp(xRot % 360.0F, -90.0F, 90.0F);
        }
    }

    protected void setRot(float yRot, float xRot) {
        this.setYRot(yRot % 360.0F);
        this.setXRot(xRot % 360.0F);
    }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? this.getYRot() : this.yRotO + partialTick * (this.getYRot() - this.yRotO);
    }

    public float getViewXRot(float partialTick) {
        return partialTick == 1.0F ? this.getXRot() : this.xRotO + partialTick * (this.getXRot() - this.xRotO);
    }

    public Vec3 getViewVector(float partialTick) {
        return this.calculateViewVector(this.getViewXRot(partialTick), this.getViewYRot(partialTick));
    }

    public Vec3 getLookAngle() {
        return this.getViewVector(1.0F);
    }

    public Vec3 getForward() {
        return this.calculateViewVector(this.getXRot(), this.getYRot());
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        // Exact Math trigonometry here; the host uses its table-based Mth sine and cosine, so view
        // vectors may differ in the last digits.
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch);
        double sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    // --- size ---

    public AABB getBoundingBox() {
        return this.bb;
    }

    public final void setBoundingBox(AABB bb) {
        this.bb = bb;
    }

    /** The box of the type's width and height standing on the entity's position. */
    protected AABB makeBoundingBox() {
        double half = this.getBbWidth() / 2.0;
        Vec3 p = this.position;
        return new AABB(p.x - half, p.y, p.z - half, p.x + half, p.y + this.getBbHeight(), p.z + half);
    }

    public float getBbWidth() {
        return this.type.getWidth();
    }

    public float getBbHeight() {
        return this.type.getHeight();
    }

    public float getEyeHeight() {
        return this.getBbHeight() * 0.85F;
    }

    public double getEyeY() {
        return this.getY() + this.getEyeHeight();
    }

    public final Vec3 getEyePosition(float partialTick) {
        double x = this.xo + partialTick * (this.getX() - this.xo);
        double y = this.yo + partialTick * (this.getY() - this.yo) + this.getEyeHeight();
        double z = this.zo + partialTick * (this.getZ() - this.zo);
        return new Vec3(x, y, z);
    }

    // --- distances ---

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.getX() - x;
        double dy = this.getY() - y;
        double dz = this.getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return this.distanceToSqr(pos.x, pos.y, pos.z);
    }

    // --- ticking and life ---

    public void tick() {
        this.baseTick();
    }

    public void baseTick() {
        this.xo = this.xOld = this.getX();
        this.yo = this.yOld = this.getY();
        this.zo = this.zOld = this.getZ();
        this.xRotO = this.getXRot();
        this.yRotO = this.getYRot();
        // Any non-empty fluid, lava included, counts as water in this stub; the host sets this
        // flag only for fluids tagged as water, and also pushes the entity along the flow.
        this.wasTouchingWater = this.level != null && !this.level.getFluidState(this.blockPosition()).isEmpty();
        if (this.remainingFireTicks > 0) {
            // Fire only counts down here; the host's entity also takes fire damage every 20 ticks,
            // and a fire-immune one burns off faster.
            this.remainingFireTicks--;
        }
        this.tickCount++;
    }

    public boolean isAlive() {
        return !this.isRemoved();
    }

    public final boolean isRemoved() {
        return this.removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return this.removalReason;
    }

    public void remove(RemovalReason reason) {
        this.setRemoved(reason);
    }

    public final void setRemoved(RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
        this.stopRiding();
        for (Entity passenger : new ArrayList<>(this.passengers)) {
            passenger.stopRiding();
        }
    }

    public final void discard() {
        this.remove(RemovalReason.DISCARDED);
    }

    /** A plain entity has no health: nothing is taken and false comes back. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Only removal gives immunity in this stub; the host also honours the invulnerable flag,
        // fire immunity and the type's fall-damage immunity.
        return this.isRemoved();
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isInvisible() {
        return this.invisible;
    }

    public boolean isOnFire() {
        return this.remainingFireTicks > 0;
    }

    public boolean hasGlowingTag() {
        return this.glowingTag;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowingTag = glowing;
    }

    public boolean isShiftKeyDown() {
        return this.shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    // --- riding ---

    public Entity getVehicle() {
        return this.vehicle;
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.vehicle != null) {
            root = root.vehicle;
        }
        return root;
    }

    public boolean startRiding(Entity vehicle) {
        // Riding the current vehicle again returns true here and moves this entity to the end of
        // the passenger list; the host returns false, and also refuses when the vehicle cannot
        // take this passenger.
        if (vehicle == this || vehicle.getRootVehicle() == this) {
            return false;
        }
        this.stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (this.vehicle != null) {
            this.vehicle.passengers.remove(this);
            this.vehicle = null;
        }
    }

    public boolean isPassengerOfSameVehicle(Entity other) {
        return this.getRootVehicle() == other.getRootVehicle();
    }

    // --- saving and sync ---

    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return new ClientboundAddEntityPacket(this, entity);
    }

    public static enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
