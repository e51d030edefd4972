/*
 * Lists launch and flight-profile modes for a missile.
 */
package com.evnobex.createarms.missile;


public enum LaunchType {


    DROP_AND_FIRE,

    DIRECT_FIRE,

    FREE_FALL,

    POP_UP,

    LOFTED,

    DROP_THEN_POP_UP,

    DROP_THEN_LOFTED,

    VLS,
    GLIDE
}
