/*
 * Declares a chunk-keyed test ticket type, ordered by packed chunk position, lasting 20 ticks.
 */
package com.evnobex.createarms;

import java.util.Comparator;

import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

public class TicketTest {
    public static final TicketType<ChunkPos> TEST = TicketType.create("test", Comparator.comparingLong(ChunkPos::toLong), 20);
}
