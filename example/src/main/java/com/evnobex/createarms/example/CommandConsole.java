package com.evnobex.createarms.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.neoforged.fml.testhost.GameHost;
import net.neoforged.fml.testhost.HostPlayer;

/**
 * Starts Create Arms in the host stand-in, then types each line of standard input as a command of
 * the player and prints what the player is told (chat lines, and action-bar lines marked so).
 */
public final class CommandConsole {
    private CommandConsole() {
    }

    public static void main(String[] args) throws IOException {
        GameHost game = GameHost.start("com.evnobex.createarms.CreateArms");
        HostPlayer player = game.player();
        int chatSeen = player.chat().size();
        int actionBarSeen = player.actionBar().size();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.strip());
            player.command(line.strip());
            game.tick();
            chatSeen = print(player.chat(), chatSeen, "");
            actionBarSeen = print(player.actionBar(), actionBarSeen, "[action bar] ");
        }
    }

    /** Prints the lines after the first seen ones, without their colour codes; returns the new count. */
    private static int print(List<String> lines, int seen, String prefix) {
        for (int i = seen; i < lines.size(); i++) {
            System.out.println(prefix + lines.get(i).replaceAll("\u00a7.", ""));
        }
        return lines.size();
    }
}
