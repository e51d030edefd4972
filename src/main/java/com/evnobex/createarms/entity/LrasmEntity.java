/*
 * Air-launched cruise missile that first drops unpowered, then ignites, accelerates and skims 35
 * blocks above the target's height before diving onto it. The server decides ignition in guide()
 * from how far it has fallen or from its age. The client sets the same flag from its own tick
 * count, because the field is not synced. Before ignition tick() forces the pitch level, and the
 * client plays a one-time "open" animation.
 */
package com.evnobex.createarms.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class LrasmEntity extends GuidedMissileEntity implements GeoEntity {
    /**
     * Latches true and is never reset, so once the dive starts the missile does not return to
     * cruise.
     */
    private boolean isDiving = false;
    /**
     * -1 means not yet recorded; guide() stores the height on its first call.
     */
    private double launchY = -1;
    /**
     * Set separately on each side: by guide() on the server and by the clientLife count in tick()
     * on the client.
     */
    private boolean engineIgnited = false;
    /**
     * The client's own tick count, used in place of life to time ignition and the animation.
     */
    private int clientLife = 0;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public LrasmEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Before ignition the nose stays level even while the missile falls.
     */
    @Override
    protected boolean shouldRotateToVelocity() {
        return this.engineIgnited;
    }

    @Override
    public void tick() {
        // The counter is advanced before super.tick(), so the client's ignition and rotation state
        // is updated before the parent tick runs.
        if (this.level().isClientSide) {
            clientLife++;
            if (clientLife > 100) {
                this.engineIgnited = true;
            }
        }

        super.tick();

        // Both the current and the previous pitch are zeroed, so rendering cannot blend from a
        // tilted pitch during the drop.
        if (!this.engineIgnited) {
            this.setXRot(0);
            this.xRotO = 0;
        }

        if (this.level().isClientSide) {
            // Equality makes the animation trigger only once, on the 11th client tick.
            if (clientLife == 11) {
                triggerAnim("controller", "open");
            }
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller always continues and plays nothing by itself; the "open" animation runs
        // only when triggered, then holds its last frame.
        controllers.add(new AnimationController<>(this, "controller", 0, event -> PlayState.CONTINUE)
                .triggerableAnim("open", RawAnimation.begin().thenPlayAndHold("open")));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    protected void guide() {
        if (launchY == -1) launchY = this.position().y;

        if (!engineIgnited) {
            // Drop down Y by 20 blocks before igniting engine and long range targeting
            if ((launchY - this.position().y >= 20) || life > 100) {
                engineIgnited = true;
            } else {
                Vec3 currentMotion = this.getDeltaMovement();
                // Fall down vertically, slight slow downward acceleration
                this.setDeltaMovement(currentMotion.x, Math.max(currentMotion.y - 0.015, -0.4), currentMotion.z);
                return;
            }
        }

        if (!hasTarget) return;

        Vec3 pos = this.position();
        Vec3 toTarget = targetPos.subtract(pos);
        double horizDist = new Vec3(toTarget.x, 0, toTarget.z).length();
        Vec3 currentMotion = this.getDeltaMovement();
        Vec3 dirNorm = toTarget.normalize();

        double currentSpeed = currentMotion.length();
        // Adds 0.3 to the current speed each call, up to 15 blocks per tick.
        double targetSpeed = Math.min(15.0, currentSpeed + 0.3); // Acceleration

        // The dive starts within 300 blocks horizontally of the target while more than 10 blocks
        // above it.
        if (horizDist < 300 && pos.y > targetPos.y + 10) {
            isDiving = true; // Trigger dive over target
        }

        if (isDiving) {
            // The pull toward the target takes 70% weight against 30% of the current motion, then
            // the result is normalised to targetSpeed.
            Vec3 targetMotion = currentMotion.scale(0.3).add(dirNorm.scale(0.7 * targetSpeed));
            this.setDeltaMovement(targetMotion.normalize().scale(targetSpeed));
        } else {
            // Cruising low altitude
            double targetCruiseHeight = targetPos.y + 35;
            double heightDiff = targetCruiseHeight - pos.y;
            // The climb rate is proportional to the height error and clamped: at 50 blocks above
            // the target the error is -15, giving -1.5, clamped to -0.4.
            double cruiseYDir = Math.clamp(heightDiff * 0.1, -0.4, 0.4);

            Vec3 horizDirNorm = new Vec3(toTarget.x, 0, toTarget.z).normalize();
            Vec3 desiredDir = new Vec3(horizDirNorm.x, cruiseYDir, horizDirNorm.z).normalize();

            // The heavier 85% weight on the current motion makes cruise turns gentler than the
            // dive.
            Vec3 targetMotion = currentMotion.scale(0.85).add(desiredDir.scale(0.15 * targetSpeed));
            this.setDeltaMovement(targetMotion.normalize().scale(targetSpeed));
        }
    }

    @Override
    protected boolean hasEnginePropulsion() {
        return this.engineIgnited;
    }

    @Override
    protected float getExplosionPower() {
        return 48.0F;
    }
}
