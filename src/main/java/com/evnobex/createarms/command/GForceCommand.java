/*
 * Registers /armsgforce, which reads and changes the static fields of GForceConfig on the server.
 * After each change it pushes all four values to every connected player in one
 * SyncGForceConfigPayload. The whole tree requires permission level 2. status only reports, while
 * toggle, enable, limit, suitLimit and redoutLimit each write one field, sync, then send feedback
 * that is also broadcast to operators.
 */
package com.evnobex.createarms.command;

import com.evnobex.createarms.GForceConfig;
import com.evnobex.createarms.network.ModPackets;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "createarms")
public class GForceCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("armsgforce")
            .requires(source -> source.hasPermission(2)) // Admin only
            .then(Commands.literal("status")
                .executes(ctx -> {
                    // Section-sign codes colour the text (§e yellow, §f white, §a green, §c red,
                    // §b aqua), and \n splits one message into several lines.
                    ctx.getSource().sendSuccess(() -> Component.literal(
                        "§e[G-Force Config Status]\n" +
                        "§fEnabled: " + (GForceConfig.gForceEnabled ? "§aEnabled" : "§cDisabled") + "\n" +
                        "§fBase Blackout Limit: §b" + GForceConfig.baseGForceLimit + " G\n" +
                        "§fAnti-G Suit Limit: §b" + GForceConfig.suitGForceLimit + " G\n" +
                        "§fRedout Limit: §b" + GForceConfig.redoutGForceLimit + " G"
                    ), false);
                    return 1;
                }))
            .then(Commands.literal("toggle")
                .executes(ctx -> {
                    // Flips the flag; if it was true it becomes false, and syncToAll then sends
                    // false to every player.
                    GForceConfig.gForceEnabled = !GForceConfig.gForceEnabled;
                    syncToAll();
                    // true broadcasts the change to other operators, unlike the status report.
                    ctx.getSource().sendSuccess(() -> Component.literal("§e[G-Force Config] §fG-force effects are now " + 
                        (GForceConfig.gForceEnabled ? "§aEnabled" : "§cDisabled")), true);
                    return 1;
                }))
            .then(Commands.literal("enable")
                .then(Commands.argument("enabled", BoolArgumentType.bool())
                    .executes(ctx -> {
                        GForceConfig.gForceEnabled = BoolArgumentType.getBool(ctx, "enabled");
                        syncToAll();
                        ctx.getSource().sendSuccess(() -> Component.literal("§e[G-Force Config] §fG-force effects set to: " + 
                            (GForceConfig.gForceEnabled ? "§aEnabled" : "§cDisabled")), true);
                        return 1;
                    })))
            .then(Commands.literal("limit")
                .then(Commands.argument("gforce", DoubleArgumentType.doubleArg(0.1, 100.0))
                    .executes(ctx -> {
                        double limit = DoubleArgumentType.getDouble(ctx, "gforce");
                        GForceConfig.baseGForceLimit = limit;
                        syncToAll();
                        ctx.getSource().sendSuccess(() -> Component.literal("§e[G-Force Config] §fBase Blackout limit set to: §b" + limit + " G"), true);
                        return 1;
                    })))
            .then(Commands.literal("suitLimit")
                .then(Commands.argument("gforce", DoubleArgumentType.doubleArg(0.1, 100.0))
                    .executes(ctx -> {
                        double limit = DoubleArgumentType.getDouble(ctx, "gforce");
                        GForceConfig.suitGForceLimit = limit;
                        syncToAll();
                        ctx.getSource().sendSuccess(() -> Component.literal("§e[G-Force Config] §fAnti-G Suit limit set to: §b" + limit + " G"), true);
                        return 1;
                    })))
            .then(Commands.literal("redoutLimit")
                .then(Commands.argument("gforce", DoubleArgumentType.doubleArg(-100.0, -0.1))
                    .executes(ctx -> {
                        double limit = DoubleArgumentType.getDouble(ctx, "gforce");
                        GForceConfig.redoutGForceLimit = limit;
                        syncToAll();
                        ctx.getSource().sendSuccess(() -> Component.literal("§e[G-Force Config] §fRedout limit set to: §b" + limit + " G"), true);
                        return 1;
                    })))
        );
    }

    /**
     * Builds one payload from all four current fields, so changing one value resends the whole
     * config. Players who join later get nothing from this method.
     */
    private static void syncToAll() {
        PacketDistributor.sendToAllPlayers(
            new ModPackets.SyncGForceConfigPayload(
                GForceConfig.gForceEnabled,
                GForceConfig.baseGForceLimit,
                GForceConfig.suitGForceLimit,
                GForceConfig.redoutGForceLimit
            )
        );
    }
}
