// Stand-in for the host class net.minecraft.network.protocol.common.custom.CustomPacketPayload.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A mod's network payload, known by its type id. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** The id of a payload type. */
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
