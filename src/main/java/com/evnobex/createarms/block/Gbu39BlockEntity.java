package com.evnobex.createarms.block;

import com.evnobex.createarms.missile.GuidanceType;
import com.evnobex.createarms.missile.LaunchType;
import com.evnobex.createarms.missile.MissileProperties;
import com.evnobex.createarms.missile.MissileSpeed;
import com.evnobex.createarms.missile.MissileTurnRate;
import com.evnobex.createarms.missile.WarheadType;
import com.evnobex.createarms.register.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;

/**
 * Gliding Bomb Block Entity
 *
 * Represents a standalone GBU-39 gliding bomb placed as a block.
 * Uses shared {@link AbstractShipMissileBlockEntity} logic.
 */
public class Gbu39BlockEntity extends AbstractShipMissileBlockEntity {

    /**
     * Binds this block entity to the GBU39_BLOCK_BE registered type; all flight logic comes from
     * AbstractShipMissileBlockEntity.
     */
    public Gbu39BlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.GBU39_BLOCK_BE.get(), pos, state);
    }

    /**
     * Builds a new MissileProperties object on every call, so callers never share one instance.
     */
    @Override
    public MissileProperties getMissileProperties() {
        // GBU-39 Gliding Bomb: Medium Speed, High Turn Rate, Low Yield, Radar Guidance, Glide Launch
        return new MissileProperties(
                MissileSpeed.MEDIUM,
                MissileTurnRate.HIGH,
                WarheadType.LOW_YIELD,
                GuidanceType.RADAR,
                LaunchType.GLIDE,
                6.0f,
                1800,
                false
        );
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition of 0 ticks switches to the open pose with no blending.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> {
            if (isActive() && getTicksAlive() >= 10) {
                // Open the wings once the bomb has been active for 10 ticks
                state.getController().setAnimation(RawAnimation.begin().thenPlayAndHold("gbu_39_open"));
                return PlayState.CONTINUE;
            }
            // Inactive bombs, and active ones younger than 10 ticks, run no animation and keep the
            // closed model.
            return PlayState.STOP;
        }));
    }
}
