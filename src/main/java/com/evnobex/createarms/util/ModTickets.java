package com.evnobex.createarms.util;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.TicketType;

/**
 * Shared chunk-ticket types for CreateArms.
 */
public final class ModTickets {

    /**
     * 600 ticks is 30 seconds at 20 ticks per second. The comparator orders tickets by packed
     * block position.
     */
    private static final int TIMEOUT_TICKS = 600;

    private ModTickets() {}

    /** Keeps chunks loaded while an in-flight (ballistic/powered) round is over them; the ticket expires after
     *  {@link #TIMEOUT_TICKS} ticks unless renewed. */
    public static final TicketType<BlockPos> IN_FLIGHT = TicketType.create(
            "createarms:in_flight", Comparator.comparingLong(BlockPos::asLong), TIMEOUT_TICKS);
}
