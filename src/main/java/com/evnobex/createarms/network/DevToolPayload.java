/*
 * Client-side developer tool that adjusts static render overrides from a server-sent command. Each
 * packet carries an action name plus every possible argument. handle switches on the action and
 * reads only the fields that action needs. The overrides live in static fields of
 * DevRenderOverrides, so a change applies to the whole client until the next command or reset.
 */
package com.evnobex.createarms.network;

import com.evnobex.createarms.client.DevRenderOverrides;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record DevToolPayload(
        String action,
        String strArg,
        double offsetX, double offsetY, double offsetZ,
        float rotYaw, float rotPitch, float rotRoll,
        float scale,
        boolean print,
        boolean reset
) implements CustomPacketPayload {

    /**
     * Registry id used to route this payload.
     */
    public static final CustomPacketPayload.Type<DevToolPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "dev_tool"));

    /**
     * Every field is encoded for every action, so senders must supply both strings even when the
     * action ignores them. Reader order mirrors writer order exactly.
     */
    public static final StreamCodec<FriendlyByteBuf, DevToolPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeUtf(p.action());
                        buf.writeUtf(p.strArg());
                        buf.writeDouble(p.offsetX());
                        buf.writeDouble(p.offsetY());
                        buf.writeDouble(p.offsetZ());
                        buf.writeFloat(p.rotYaw());
                        buf.writeFloat(p.rotPitch());
                        buf.writeFloat(p.rotRoll());
                        buf.writeFloat(p.scale());
                        buf.writeBoolean(p.print());
                        buf.writeBoolean(p.reset());
                    },
                    buf -> new DevToolPayload(
                            buf.readUtf(),
                            buf.readUtf(),
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readFloat(),
                            buf.readBoolean(),
                            buf.readBoolean()
                    )
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Uses Minecraft.getInstance, so it runs only on the client.
     */
    public static void handle(DevToolPayload payload, IPayloadContext context) {
        // Runs on the client main thread, where render state and the local player are touched.
        context.enqueueWork(() -> {
            DevRenderOverrides dev = null;
            // Dispatches on the exact action string; matching is case-sensitive.
            switch (payload.action()) {
                // Flips the enable flag on each call. The confirmation goes only to a present
                // local player, and the § codes colour and bold the state word.
                case "toggle_f8" -> {
                    DevRenderOverrides.f8ToolEnabled = !DevRenderOverrides.f8ToolEnabled;
                    Minecraft mc = Minecraft.getInstance();
                    if (mc.player != null) {
                        mc.player.sendSystemMessage(Component.literal(
                                "§a[ArmsDevTool] F8 Dev Tool is now " + (DevRenderOverrides.f8ToolEnabled ? "§2§lENABLED" : "§c§lDISABLED")
                        ));
                    }
                }
                // Stores the raw string argument as the block whose rendering is overridden.
                case "target" -> DevRenderOverrides.targetBlock = payload.strArg();
                // Replaces all three offsets together, so a partial change must resend the current
                // values of the other two.
                case "offset" -> {
                    DevRenderOverrides.offsetX = payload.offsetX();
                    DevRenderOverrides.offsetY = payload.offsetY();
                    DevRenderOverrides.offsetZ = payload.offsetZ();
                }
                // Replaces yaw, pitch and roll as a set.
                case "rotate" -> {
                    DevRenderOverrides.rotateYaw = payload.rotYaw();
                    DevRenderOverrides.rotatePitch = payload.rotPitch();
                    DevRenderOverrides.rotateRoll = payload.rotRoll();
                }
                // Stores scale as given.
                case "scale" -> DevRenderOverrides.scale = payload.scale();
                // Clears the overrides through DevRenderOverrides.
                case "reset" -> DevRenderOverrides.reset();
                // Shows the current override state to the local player; this does nothing when no
                // player is present.
                case "print" -> {
                    Minecraft mc = Minecraft.getInstance();
                    if (mc.player != null) {
                        mc.player.sendSystemMessage(Component.literal("[ArmsDevTool] " + DevRenderOverrides.describe()));
                    }
                }
                // Unknown actions are ignored.
                default -> {
                }
            }
        });
    }
}
