/*
 * Lists the guidance modes a missile can be configured with.
 */
package com.evnobex.createarms.missile;

public enum GuidanceType {
    RADAR,
    IR,
    SNIPER_POD,
    GPS,
    NONE
}
