/*
 * Steers the sub-level that contains this block around a horizontal circle. Each active server
 * tick it computes a target point from the centre, radius, altitude and orbitAngle. It then adds
 * proportional corrections to the body's linear and angular velocity through RigidBodyHandle, and
 * advances orbitAngle by orbitSpeed degrees. Settings changes go through markDirty, which saves
 * and pushes a block update. The block toggles active from redstone.
 */
package com.evnobex.createarms.block;

import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.util.SableHelper;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class AerialTargetControllerBlockEntity extends BlockEntity {

    private float orbitRadius = 50.0f;
    private float orbitAltitude = 80.0f;
    private float orbitSpeed = 2.0f; // degrees per tick
    /**
     * While null, the centre is recomputed each tick from this block's current projected world
     * position.
     */
    private BlockPos orbitCenterPos = null;
    private boolean active = false;

    // Internal orbit angle [radians]
    private float orbitAngle = 0.0f;

    public AerialTargetControllerBlockEntity(BlockPos pos, BlockState blockState) {
        super((BlockEntityType<?>) ModBlocks.AERIAL_TARGET_CONTROLLER_BE.get(), pos, blockState);
    }

    public float getOrbitRadius() { return orbitRadius; }
    public float getOrbitAltitude() { return orbitAltitude; }
    public float getOrbitSpeed() { return orbitSpeed; }
    public BlockPos getOrbitCenterPos() { return orbitCenterPos; }
    public boolean isActive() { return active; }

    /**
     * These setters call markDirty, so clients receive the new values through the update packet.
     */
    public void setOrbitRadius(float v) { orbitRadius = v; markDirty(); }
    public void setOrbitAltitude(float v) { orbitAltitude = v; markDirty(); }
    public void setOrbitSpeed(float v) { orbitSpeed = v; markDirty(); }
    public void setOrbitCenterPos(BlockPos p) { orbitCenterPos = p; markDirty(); }
    
    public void setActive(boolean active) {
        this.active = active;
        
        // When activating via Redstone, snap the center pos to current world position
        if (active && orbitCenterPos == null && level != null && !level.isClientSide) {
            Vec3 worldPos = SableHelper.projectToWorld(level, Vec3.atCenterOf(worldPosition));
            orbitCenterPos = BlockPos.containing(worldPos);
        }
        
        markDirty();
    }

    private void markDirty() {
        setChanged();
        if (level != null) {
            // Passing the same state as old and new, with flag 3, triggers the client sync that
            // uses getUpdatePacket.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public void tick() {
        if (!active || level == null || level.isClientSide) return;
        if (!(level instanceof ServerLevel)) return;

        try {
            SubLevelAccess subLevelAccess = SableCompanion.INSTANCE.getContaining(this);
            // The tick does nothing unless the block sits inside a server sub-level with a valid
            // rigid-body handle.
            if (!(subLevelAccess instanceof ServerSubLevel serverSubLevel)) return;

            RigidBodyHandle handle = RigidBodyHandle.of(serverSubLevel);
            if (handle == null || !handle.isValid()) return;

            // ====== 1. 计算轨道目标的世界坐标 ======
            Vec3 center;
            if (orbitCenterPos != null) {
                center = Vec3.atCenterOf(orbitCenterPos);
            } else {
                center = SableHelper.projectToWorld(level, Vec3.atCenterOf(worldPosition));
            }

            // Example: with radius 50, altitude 80 and angle 0, the target is 50 blocks along +x
            // from the centre and 80 above it. At angle π/2 it lies 50 along +z instead.
            double targetX = center.x + orbitRadius * Math.cos(orbitAngle);
            double targetZ = center.z + orbitRadius * Math.sin(orbitAngle);
            double targetY = center.y + orbitAltitude;
            Vec3 targetWorldPos = new Vec3(targetX, targetY, targetZ);

            // 获取当前方块的世界坐标 (投影到 Sable 空间)
            Vec3 currentWorldPos = SableHelper.projectToWorld(level, Vec3.atCenterOf(worldPosition));

            // ====== 2. 速度引导 (P 控制器) ======
            Vec3 toTarget = targetWorldPos.subtract(currentWorldPos);
            double dist = toTarget.length();
            
            // 期望速度：根据距离计算，但最高不超过一定值
            double gain = 0.3; // 增益系数，越高回追越快
            double maxSpeed = 20.0; // 最大速度
            // Proportional speed, capped. A distance of 10 asks for 3 blocks per tick-unit of
            // velocity; a distance of 100 would give 30 and is capped to 20.
            double desiredSpeed = Math.min(dist * gain, maxSpeed);
            
            // Within 0.1 of the target no velocity is requested, which also avoids normalizing a
            // near-zero vector.
            Vec3 desiredVel = dist > 0.1 ? toTarget.normalize().scale(desiredSpeed) : Vec3.ZERO;

            // ====== 3. 角速度引导 (让前端指向运动方向) ======
            // 切线方向 (速度方向)
            double tanX = -Math.sin(orbitAngle);
            // (-sin, cos) is the derivative of (cos, sin), so this unit vector points in the
            // direction of increasing angle.
            double tanZ = Math.cos(orbitAngle);
            Vec3 tangent = new Vec3(tanX, 0, tanZ);

            Quaterniondc rot = serverSubLevel.logicalPose().orientation();
            // 模型的默认前方 (Forward) 在本地空间是 (0, 0, -1)
            Vector3d localForward = new Vector3d(0, 0, -1);
            // Rotates the model's forward axis by the current orientation to get the body's facing
            // in world space.
            Vector3d shipForward = new Vector3d(localForward).rotate(rot).normalize();

            // 计算转向轴
            Vector3d steerAxis = new Vector3d(shipForward).cross(tangent.x, 0, tangent.z);
            
            // 比例控制
            double K = 3.0; 
            Vector3d targetAngVel = new Vector3d(steerAxis).mul(K);

            // 限制最大角速度
            double len = targetAngVel.length();
            // Caps the requested angular speed at 1.5. For example, a length of 3 is scaled by
            // 0.5.
            if (len > 1.5 && len > 1e-5) {
                targetAngVel.mul(1.5 / len);
            }

            // ====== 4. 应用速度差 ======
            Vector3dc curLinVel = handle.getLinearVelocity();
            Vector3dc curAngVel = handle.getAngularVelocity();
            // Without velocity readings the tick ends early, and orbitAngle is not advanced.
            if (curLinVel == null || curAngVel == null) return;

            // Each difference is what must be added to reach the desired velocity. The angular
            // difference is applied in full, so angular velocity jumps straight to its target.
            Vector3d linDiff = new Vector3d(desiredVel.x, desiredVel.y, desiredVel.z).sub(curLinVel);
            Vector3d angDiff = new Vector3d(targetAngVel).sub(curAngVel);

            // 线性加速度限制 (Clamp)
            double linDiffLen = linDiff.length();
            double maxLinAccel = 5.0;
            // Limits the linear change per tick to 5. For example, a difference of length 20 is
            // scaled to 5, so speed converges over several ticks.
            if (linDiffLen > maxLinAccel) {
                linDiff.mul(maxLinAccel / linDiffLen);
            }

            handle.addLinearAndAngularVelocity(linDiff, angDiff);

            // 更新角度
            double speedRad = orbitSpeed * (Math.PI / 180.0);
            // With orbitSpeed 2 the step is about 0.0349 rad, so one lap takes 180 ticks. A
            // negative speed leaves a negative remainder.
            orbitAngle = (float) ((orbitAngle + speedRad) % (Math.PI * 2));

        } catch (Exception ignored) {}
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putFloat("OrbitRadius", orbitRadius);
        tag.putFloat("OrbitAltitude", orbitAltitude);
        tag.putFloat("OrbitSpeed", orbitSpeed);
        tag.putBoolean("Active", active);
        tag.putFloat("OrbitAngle", orbitAngle);
        // The centre is written only when set, and loading checks CenterX alone to restore it.
        if (orbitCenterPos != null) {
            tag.putInt("CenterX", orbitCenterPos.getX());
            tag.putInt("CenterY", orbitCenterPos.getY());
            tag.putInt("CenterZ", orbitCenterPos.getZ());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Each key is read only if present, so missing keys keep the field defaults above.
        if (tag.contains("OrbitRadius")) orbitRadius = tag.getFloat("OrbitRadius");
        if (tag.contains("OrbitAltitude")) orbitAltitude = tag.getFloat("OrbitAltitude");
        if (tag.contains("OrbitSpeed")) orbitSpeed = tag.getFloat("OrbitSpeed");
        if (tag.contains("Active")) active = tag.getBoolean("Active");
        if (tag.contains("OrbitAngle")) orbitAngle = tag.getFloat("OrbitAngle");
        if (tag.contains("CenterX")) {
            orbitCenterPos = new BlockPos(tag.getInt("CenterX"), tag.getInt("CenterY"), tag.getInt("CenterZ"));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The client sync carries every saved field, including the orbit angle and centre.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
