/*
 * Registers the /armsdev command tree on the server and turns each subcommand into a
 * DevToolPayload sent only to the player who ran it; nothing is stored here. Every payload has the
 * same eleven fields: an action string, a text value, three offset doubles, yaw, pitch, roll, a
 * scale, a print flag and a reset flag. Each subcommand fills only the fields its action uses and
 * leaves the rest at 0, empty, 1 for scale, or false. Commands from a source that is not a player
 * still run and return 1 but send nothing.
 */
package com.evnobex.createarms.command;

import com.evnobex.createarms.network.DevToolPayload;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * /armsdev — development tool for tuning munition rendering live.
 * Each subcommand sends a DevToolPayload to the issuing player.
 *
 * Commands:
 *   /armsdev target name            — set the target/ammo ID to live-adjust
 *   /armsdev offset X Y Z           — translate
 *   /armsdev rotate yaw pitch roll  — extra rotation (degrees)
 *   /armsdev scale S                — uniform scale multiplier
 *   /armsdev print                  — print the current values
 *   /armsdev reset                  — clear all overrides
 *   /armsdev toggle                 — toggle the F8 tool state
 */
@EventBusSubscriber(modid = "createarms")
public class ArmsDevCommand {

    /**
     * Hands the dispatcher from the command registration event to register, which can also be
     * called directly with any dispatcher.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Each argument is nested inside the previous one, so an executes block fires only when
        // all earlier arguments are given; "/armsdev offset 1 2" without z does not run.
        dispatcher.register(
            Commands.literal("armsdev")

                // /armsdev target <ammo_id>
                .then(Commands.literal("target")
                .then(Commands.argument("name", StringArgumentType.greedyString())
                    .executes(ctx -> {
                        String name = StringArgumentType.getString(ctx, "name");
                        // Only the action and the name carry meaning here; the numbers are zero,
                        // the scale is 1 and both flags are false.
                        send(ctx.getSource(), new DevToolPayload(
                            "target", name, 0, 0, 0, 0, 0, 0, 1f, false, false));
                        // false keeps this feedback from being broadcast to other operators.
                        ctx.getSource().sendSuccess(() ->
                            Component.literal("[ArmsDevTool] Target: '" + name + "'"), false);
                        return 1;
                    })))

                // /armsdev offset X Y Z
                .then(Commands.literal("offset")
                .then(Commands.argument("x", DoubleArgumentType.doubleArg())
                .then(Commands.argument("y", DoubleArgumentType.doubleArg())
                .then(Commands.argument("z", DoubleArgumentType.doubleArg())
                    .executes(ctx -> {
                        double x = DoubleArgumentType.getDouble(ctx, "x");
                        double y = DoubleArgumentType.getDouble(ctx, "y");
                        double z = DoubleArgumentType.getDouble(ctx, "z");
                        // Only x, y and z are filled; rotation stays zero and scale stays 1.
                        send(ctx.getSource(), new DevToolPayload(
                            "offset", "", x, y, z, 0, 0, 0, 1f, false, false));
                        ctx.getSource().sendSuccess(() ->
                            Component.literal("[ArmsDevTool] Offset: (" + x + ", " + y + ", " + z + ")"), false);
                        return 1;
                    })))))

                // /armsdev rotate yaw pitch roll
                .then(Commands.literal("rotate")
                .then(Commands.argument("yaw", FloatArgumentType.floatArg())
                .then(Commands.argument("pitch", FloatArgumentType.floatArg())
                .then(Commands.argument("roll", FloatArgumentType.floatArg())
                    .executes(ctx -> {
                        float yaw = FloatArgumentType.getFloat(ctx, "yaw");
                        float pitch = FloatArgumentType.getFloat(ctx, "pitch");
                        float roll = FloatArgumentType.getFloat(ctx, "roll");
                        send(ctx.getSource(), new DevToolPayload(
                            "rotate", "", 0, 0, 0, yaw, pitch, roll, 1f, false, false));
                        ctx.getSource().sendSuccess(() ->
                            Component.literal("[ArmsDevTool] Rotate: yaw=" + yaw + " pitch=" + pitch + " roll=" + roll), false);
                        return 1;
                    })))))

                // /armsdev scale S
                .then(Commands.literal("scale")
                .then(Commands.argument("value", FloatArgumentType.floatArg(0.01f, 100f))
                    .executes(ctx -> {
                        float s = FloatArgumentType.getFloat(ctx, "value");
                        send(ctx.getSource(), new DevToolPayload(
                            "scale", "", 0, 0, 0, 0, 0, 0, s, false, false));
                        ctx.getSource().sendSuccess(() ->
                            Component.literal("[ArmsDevTool] Scale: " + s), false);
                        return 1;
                    })))

                // /armsdev print
                .then(Commands.literal("print")
                    .executes(ctx -> {
                        // print sets the first flag and sends no chat message of its own, unlike
                        // the other subcommands.
                        send(ctx.getSource(), new DevToolPayload(
                            "print", "", 0, 0, 0, 0, 0, 0, 1f, true, false));
                        return 1;
                    }))

                // /armsdev reset
                .then(Commands.literal("reset")
                    .executes(ctx -> {
                        // reset sets the second flag; every number keeps its neutral default.
                        send(ctx.getSource(), new DevToolPayload(
                            "reset", "", 0, 0, 0, 0, 0, 0, 1f, false, true));
                        ctx.getSource().sendSuccess(() ->
                            Component.literal("[ArmsDevTool] Reset!"), false);
                        return 1;
                    }))

                // /armsdev toggle (F8 tool state)
                .then(Commands.literal("toggle")
                    .executes(ctx -> {
                        // The action string is "toggle_f8", not the literal "toggle", so a
                        // receiver must match that exact string.
                        send(ctx.getSource(), new DevToolPayload(
                            "toggle_f8", "", 0, 0, 0, 0, 0, 0, 1f, false, false));
                        ctx.getSource().sendSuccess(() ->
                            Component.literal("[ArmsDevTool] Toggling F8 tool state..."), false);
                        return 1;
                    }))
        );
    }

    private static void send(CommandSourceStack source, DevToolPayload payload) {
        // Only ServerPlayer sources get a packet; console or command-block sources are skipped
        // silently, although the caller still prints its success message.
        if (source.getEntity() instanceof ServerPlayer sp) {
            PacketDistributor.sendToPlayer(sp, payload);
        }
    }
}
