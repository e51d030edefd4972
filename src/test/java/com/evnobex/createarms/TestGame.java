package com.evnobex.createarms;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.neoforged.fml.testhost.GameHost;

/**
 * Starts the mod in the host stand-in, once per test run; later calls get the running game.
 */
final class TestGame {
    private TestGame() {
    }

    static GameHost start() {
        return GameHost.start(CreateArms.class.getName());
    }

    /** What the game logs (its standard error) while the action runs. */
    static String logOf(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }
}
