/*
 * Declares an empty class that extends no block entity type and holds no state.
 */
package com.evnobex.createarms.block;

public class MissilePartBlockEntity {
}
