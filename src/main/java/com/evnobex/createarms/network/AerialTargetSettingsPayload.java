/*
 * Carries orbit radius, altitude, speed and an active flag for the controller block entity at a
 * given position. The codec writes the position, then three floats, then the flag, and reads them
 * back in the same order. On receipt, handle applies them to that block entity on the main thread.
 */
package com.evnobex.createarms.network;

import com.evnobex.createarms.block.AerialTargetControllerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record AerialTargetSettingsPayload(
        BlockPos controllerPos,
        float radius, float altitude, float speed, boolean active
) implements CustomPacketPayload {

    /**
     * Registry id under which this payload is sent and dispatched.
     */
    public static final CustomPacketPayload.Type<AerialTargetSettingsPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "aerial_target_settings"));

    /**
     * Field order in the writer and reader must match exactly; reordering either side misreads
     * every later field.
     */
    public static final StreamCodec<FriendlyByteBuf, AerialTargetSettingsPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeBlockPos(p.controllerPos());
                        buf.writeFloat(p.radius());
                        buf.writeFloat(p.altitude());
                        buf.writeFloat(p.speed());
                        buf.writeBoolean(p.active());
                    },
                    buf -> new AerialTargetSettingsPayload(
                            buf.readBlockPos(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readBoolean()
                    )
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Assumes a ServerPlayer sender, so it only suits server-bound delivery.
     */
    public static void handle(AerialTargetSettingsPayload payload, IPayloadContext context) {
        // Defers work to the main game thread, where reading and changing the level is allowed.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            ServerLevel level = player.serverLevel();
            // Returns for unloaded positions, so a packet never loads a chunk.
            if (!level.isLoaded(payload.controllerPos())) return;
            // Rejects NaN and infinite values before they reach the controller; finite values,
            // including negatives, pass through unchanged.
            if (!Float.isFinite(payload.radius())
                    || !Float.isFinite(payload.altitude())
                    || !Float.isFinite(payload.speed())) return;
            BlockEntity be = level.getBlockEntity(payload.controllerPos());
            
            // Packets that point at any other block, or at no block entity, are silently ignored.
            if (be instanceof AerialTargetControllerBlockEntity atc) {
                atc.setOrbitRadius(payload.radius());
                atc.setOrbitAltitude(payload.altitude());
                atc.setOrbitSpeed(payload.speed());
                atc.setActive(payload.active());
            }
        });
    }
}
