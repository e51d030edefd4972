package com.evnobex.createarms;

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
}
