/*
 * Tracks client-side MFD block positions and their level in a concurrent map.
 */
package com.evnobex.createarms.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Registry for all active MFD block entities in the current client level.
 */
@OnlyIn(Dist.CLIENT)
public class MFDClientRegistry {
    public static final Map<BlockPos, Level> activeMFDs = new ConcurrentHashMap<>();

    /**
     * Ignored for a null or server-side level; registering the same position again replaces its
     * level.
     */
    public static void register(BlockPos pos, Level level) {
        if (level != null && level.isClientSide) {
            activeMFDs.put(pos, level);
        }
    }

    public static void unregister(BlockPos pos) {
        activeMFDs.remove(pos);
    }
}
