/*
 * Maps missile ids to per-model render settings: the direction a model's front faces and an offset
 * applied when drawing it. getById turns a string id into an entry by a linear scan over all
 * constants, falling back to DEFAULT.
 */
package com.evnobex.createarms.client.renderer;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public enum MissileModelConfig {
    JASSM("ship_missile", Direction.NORTH, new Vec3(0.0, 0.0, 0.0)),
    KINZHAL("kinzhal_block", Direction.NORTH, new Vec3(0.0, 0.0, 0.0)),
    /**
     * MK46 and STINGER are the only entries with a non-zero offset, and R73 and R77M are the only
     * ones whose front is SOUTH.
     */
    MK46("mk46", Direction.NORTH, new Vec3(-0.45, 0.0, 0.0)),
    AIM_120("aim120", Direction.NORTH, new Vec3(0.0, 0.0, 0.0)),
    AIM_9("aim9", Direction.NORTH, new Vec3(0.0, 0.0, 0.0)),
    R73("r73", Direction.SOUTH, new Vec3(0.0, 0.0, 0.0)),
    R77M("r77m", Direction.SOUTH, new Vec3(0.0, 0.0, 0.0)),
    AGM_114K("agm114k", Direction.NORTH, new Vec3(0.0, 0.0, 0.0)),
    AGM_114L("agm114l", Direction.NORTH, new Vec3(0.0, 0.0, 0.0)),
    MAVERICK("maverick", Direction.NORTH, new Vec3(0.0, 0.0, 0.0)),
    LRASM("lrasm", Direction.NORTH, new Vec3(0.0, 0.0, 0.0)),
    PATRIOT("patriot", Direction.NORTH, new Vec3(0.0, 0.0, 0.0)),
    TOMAHAWK("tomahawk", Direction.NORTH, new Vec3(0.0, 0.0, 0.0)),
    JDAM("gbu_38_jdam", Direction.NORTH, new Vec3(0.0, 0.0, 0.0)),
    DUMB_BOMB("dumb_bomb", Direction.NORTH, new Vec3(0.0, 0.0, 0.0)),
    HYDRA_ROCKET("hydra_rocket", Direction.NORTH, new Vec3(0.0, 0.0, 0.0)),
    STINGER("stinger", Direction.NORTH, new Vec3(0.0, -0.5, 0.0)),
    TV_MISSILE("tv_missile", Direction.NORTH, new Vec3(0.0, 0.0, 0.0)),
    GBU_39("gbu_39", Direction.NORTH, new Vec3(0.0, 0.0, 0.0)),
    DEFAULT("default", Direction.NORTH, new Vec3(0.0, 0.0, 0.0));

    /**
     * The ids are matched exactly, so case and spelling must agree with the strings passed to
     * getById.
     */
    private final String itemId;
    private final Direction nativeFront;
    private final Vec3 renderOffset;

    MissileModelConfig(String itemId, Direction nativeFront, Vec3 renderOffset) {
        this.itemId = itemId;
        this.nativeFront = nativeFront;
        this.renderOffset = renderOffset;
    }

    public Direction getNativeFront() {
        return nativeFront;
    }

    public Vec3 getRenderOffset() {
        return renderOffset;
    }

    public static MissileModelConfig getById(String id) {
        // "kinzhal" is rewritten to "kinzhal_block" before the search, so both strings resolve to
        // KINZHAL.
        if ("kinzhal".equals(id)) id = "kinzhal_block";
        for (MissileModelConfig config : values()) {
            if (config.itemId.equals(id)) {
                return config;
            }
        }
        // An unknown or null id finds no match and gets DEFAULT, as does "default" itself through
        // the loop.
        return DEFAULT;
    }
}
