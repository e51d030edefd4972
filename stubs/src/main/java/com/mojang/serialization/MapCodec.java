// Stand-in for the host class com.mojang.serialization.MapCodec.
package com.mojang.serialization;

/**
 * A codec that reads and writes a value as fields of a map. Blocks only hand theirs out through
 * codec(); the stand-in does no serialisation, so a codec carries what builds its value.
 */
public abstract class MapCodec<A> {
    protected MapCodec() {
    }
}
