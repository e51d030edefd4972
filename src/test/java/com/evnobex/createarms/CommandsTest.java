/*
 * Tests the /armsgforce and /armsdev commands in a started test game, each test building its own
 * world through newWorld. The g-force tests run commands on the server and then check the values
 * held by the client's PilotGEffectManager after a sync and a tick; spoilClientCopy is called in
 * between, so a passing check depends on the delivered payload. The dev-tool tests check the
 * DevRenderOverrides fields, the chat replies, the F8 key gate and the saved JSON file. These
 * values live in static fields, so restoreStatics puts the defaults back and deletes the offsets
 * file after every test.
 */
package com.evnobex.createarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.evnobex.createarms.client.DevAlignHUD;
import com.evnobex.createarms.client.DevRenderOverrides;
import com.evnobex.createarms.client.effects.PilotGEffectManager;
import com.evnobex.createarms.register.ModBlocks;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.testhost.GameHost;
import net.neoforged.fml.testhost.HostPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * /armsgforce and /armsdev, typed by the player: the server's values, their way to the
 * client, and the dev tool's live values and file.
 */
class CommandsTest {

    /**
     * Reassigned by newWorld in each test; game and player stay null until it has run, so every
     * test calls it first.
     */
    private GameHost game;
    private HostPlayer player;

    private void newWorld() {
        game = TestGame.start();
        game.newWorld();
        player = game.player();
    }

    /**
     * JUnit runs this even when a test fails, so the next test starts from enabled, base 5.0, suit
     * 7.0 and redout -2.0, with a disabled dev tool and no saved configs.
     */
    @AfterEach
    void restoreStatics() throws Exception {
        // Both sides keep these in static fields that outlive the world.
        GForceConfig.gForceEnabled = true;
        GForceConfig.baseGForceLimit = 5.0;
        GForceConfig.suitGForceLimit = 7.0;
        GForceConfig.redoutGForceLimit = -2.0;
        DevRenderOverrides.f8ToolEnabled = false;
        DevRenderOverrides.reset();
        DevRenderOverrides.savedConfigs.clear();
        // The saved offsets would be read back from the file on the next load.
        Files.deleteIfExists(FMLPaths.CONFIGDIR.get().resolve("createarms-dev-offsets.json"));
    }

    /**
     * Throws IndexOutOfBoundsException when the chat is empty; every call here follows a command
     * that replies.
     */
    private String lastChat() {
        List<String> chat = player.chat();
        return chat.get(chat.size() - 1);
    }

    /**
     * Server and client share GForceConfig in one process. This runs the typed line on the
     * server, then spoils the client's copy before the mail is delivered, so only the sync
     * payload can bring the values to the client; a client tick follows.
     */
    private void gforceCommand(String line) {
        ServerPlayer sp = game.serverPlayer();
        // The line goes straight to the server's command dispatcher with a source built from the
        // server player, rather than through player.command.
        game.commands().performPrefixedCommand(new CommandSourceStack(sp::sendSystemMessage, sp, 4), line);
        spoilClientCopy();
        // The payload has to arrive before the client tick that the caller then checks.
        game.sync();
        game.tick();
    }

    private static void spoilClientCopy() {
        // Flipping the flag, rather than setting a fixed value, makes it differ from whatever the
        // command just set, whether toggle turned it off or enable true turned it on.
        GForceConfig.gForceEnabled = !GForceConfig.gForceEnabled;
        // Zero lies outside every accepted range (limits at least 0.1, redout at most -0.1), so it
        // can never match an expected value.
        GForceConfig.baseGForceLimit = 0.0;
        GForceConfig.suitGForceLimit = 0.0;
        GForceConfig.redoutGForceLimit = 0.0;
    }

    /** The values the client's G effect and the helmet HUD read. */
    private static void assertClientG(boolean enabled, double base, double suit, double redout) {
        // These are the client manager's fields, not GForceConfig, so they show what the client
        // received.
        assertEquals(enabled, PilotGEffectManager.gForceEnabled);
        assertEquals(base, PilotGEffectManager.baseGForceLimit);
        assertEquals(suit, PilotGEffectManager.suitGForceLimit);
        assertEquals(redout, PilotGEffectManager.redoutGForceLimit);
    }

    /** One tick with the key down, then one with it up, so the next press is a new edge. */
    private void tap(int key) {
        player.tapKey(key);
        game.tick();
    }

    @Test
    void gforceCommandsReachTheClientsGEffect() {
        newWorld();
        player.command("/armsgforce status");
        assertTrue(lastChat().contains("Enabled: §aEnabled") && lastChat().contains("Base Blackout Limit: §b5.0 G")
                && lastChat().contains("Redout Limit: §b-2.0 G"), lastChat());

        // Toggle flips the default true to false; the three limits keep their defaults.
        gforceCommand("/armsgforce toggle");
        assertClientG(false, 5.0, 7.0, -2.0);
        assertTrue(lastChat().contains("now §cDisabled"), lastChat());
        gforceCommand("/armsgforce enable true");
        assertClientG(true, 5.0, 7.0, -2.0);
        // Each command changes one value and leaves the others as the last step set them; for
        // example, suit stays 7.0 until suitLimit 9 runs.
        gforceCommand("/armsgforce limit 3.5");
        assertClientG(true, 3.5, 7.0, -2.0);
        assertTrue(lastChat().contains("Base Blackout limit set to: §b3.5 G"), lastChat());
        gforceCommand("/armsgforce suitLimit 9");
        assertClientG(true, 3.5, 9.0, -2.0);
        gforceCommand("/armsgforce redoutLimit -3.25");
        assertClientG(true, 3.5, 9.0, -3.25);

        player.command("/armsgforce status");
        assertTrue(lastChat().contains("Anti-G Suit Limit: §b9.0 G"), lastChat());
    }

    @Test
    void loginSendsTheServersValues() {
        newWorld();
        player.command("/armsgforce limit 4");
        player.command("/armsgforce enable false");
        // The player joins again: the host posts the login event for the server player.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(game.serverPlayer()));
        // Spoiled after the login post, so only the payload sent for that login can bring back
        // false and 4.0, along with the untouched 7.0 and -2.0.
        spoilClientCopy();
        game.sync();
        game.tick();
        assertClientG(false, 4.0, 7.0, -2.0);
    }

    @Test
    void gforceRefusesLowPermissionAndOutOfRangeValues() {
        newWorld();
        // At level 1 the command is not offered at all, so even status gets the dispatcher's
        // unknown-command reply and base stays 5.0.
        player.setPermissionLevel(1);
        player.command("/armsgforce limit 3");
        assertTrue(lastChat().startsWith("Unknown or incomplete command"), lastChat());
        player.command("/armsgforce status");
        assertTrue(lastChat().startsWith("Unknown or incomplete command"), lastChat());
        assertEquals(5.0, GForceConfig.baseGForceLimit);

        player.setPermissionLevel(2);
        // Accepted ranges: base and suit from 0.1 to 100.0, redout at most -0.1. Each refused
        // value leaves all four statics as they were.
        player.command("/armsgforce limit 100.5");
        assertTrue(lastChat().startsWith("Double must not be more than 100.0, found 100.5"), lastChat());
        player.command("/armsgforce suitLimit 0");
        assertTrue(lastChat().startsWith("Double must not be less than 0.1, found 0.0"), lastChat());
        player.command("/armsgforce redoutLimit 0");
        assertTrue(lastChat().startsWith("Double must not be more than -0.1, found 0.0"), lastChat());
        player.command("/armsgforce enable maybe");
        assertTrue(lastChat().startsWith("Invalid bool"), lastChat());
        assertEquals(5.0, GForceConfig.baseGForceLimit);
        assertEquals(7.0, GForceConfig.suitGForceLimit);
        assertEquals(-2.0, GForceConfig.redoutGForceLimit);
        assertTrue(GForceConfig.gForceEnabled);

        // Level 2 is enough.
        player.command("/armsgforce limit 100");
        // The upper bound is inclusive: 100 is accepted where 100.5 was refused.
        assertEquals(100.0, GForceConfig.baseGForceLimit);
    }

    @Test
    void devCommandsSetTheClientsOverrides() {
        newWorld();
        // The name is stored exactly as typed and echoed back in quotes.
        player.command("/armsdev target JassmBlockEntity");
        assertEquals("JassmBlockEntity", DevRenderOverrides.targetBlock);
        assertEquals("[ArmsDevTool] Target: 'JassmBlockEntity'", lastChat());
        player.command("/armsdev offset 1.5 -2 0.25");
        player.command("/armsdev rotate 90 -45 180");
        player.command("/armsdev scale 2.5");
        assertEquals(1.5, DevRenderOverrides.offsetX);
        assertEquals(-2.0, DevRenderOverrides.offsetY);
        assertEquals(0.25, DevRenderOverrides.offsetZ);
        assertEquals(90.0F, DevRenderOverrides.rotateYaw);
        assertEquals(-45.0F, DevRenderOverrides.rotatePitch);
        assertEquals(180.0F, DevRenderOverrides.rotateRoll);
        assertEquals(2.5F, DevRenderOverrides.scale);

        player.command("/armsdev print");
        // Print uses three decimals, so 1.5 becomes 1.500, and the scale appears last as s=2.500.
        assertTrue(lastChat().startsWith("[ArmsDevTool] Target='JassmBlockEntity'  offset=(1.500, -2.000, 0.250)"), lastChat());
        assertTrue(lastChat().endsWith("s=2.500"), lastChat());

        // Reset empties the target string, zeroes the offsets and sets the scale back to 1.0.
        player.command("/armsdev reset");
        assertEquals("", DevRenderOverrides.targetBlock);
        assertEquals(0.0, DevRenderOverrides.offsetX);
        assertEquals(1.0F, DevRenderOverrides.scale);
        assertEquals("[ArmsDevTool] Reset!", lastChat());

        // The scale minimum is 0.01; the refused 0 leaves the 1.0 that reset set.
        player.command("/armsdev scale 0");
        assertTrue(lastChat().startsWith("Float must not be less than 0.01, found 0.0"), lastChat());
        assertEquals(1.0F, DevRenderOverrides.scale);
    }

    @Test
    void devToggleEnablesF8AndTheValuesPersistInTheConfigFolder() throws Exception {
        newWorld();
        Path file = FMLPaths.CONFIGDIR.get().resolve("createarms-dev-offsets.json");
        // Deleted up front so that the file read later holds only what this test wrote.
        Files.deleteIfExists(file);
        BlockPos rackPos = new BlockPos(0, 100, 0);
        game.serverLevel().setBlock(rackPos, ModBlocks.MUNITION_RACK.get().defaultBlockState(), 3);
        // The rack is placed on the server; the sync gives the client the block before F8 looks
        // for a block entity.
        game.sync();
        player.teleport(0.5, 100, 3.5, 180.0F, 0.0F);
        player.lookAt(Vec3.atCenterOf(rackPos));

        // Before the toggle, F8 only shows the hint on the action bar and leaves the HUD off.
        tap(GLFW.GLFW_KEY_F8);
        assertTrue(player.actionBar().get(player.actionBar().size() - 1).contains("Run '/armsdev toggle' first"));
        assertFalse(DevAlignHUD.isActive());

        player.command("/armsdev toggle");
        assertTrue(DevRenderOverrides.f8ToolEnabled);
        assertTrue(player.chat().stream().anyMatch(l -> l.contains("F8 Dev Tool is now §2§lENABLED")), player.chat().toString());
        tap(GLFW.GLFW_KEY_F8);
        // The finally block taps F8 off even when an assertion fails, because the HUD's active
        // state is static and would carry into later tests.
        try {
            assertTrue(DevAlignHUD.isActive());
            assertTrue(player.chat().stream().anyMatch(l -> l.contains("Dev Align ON -> §fMunitionRackBlockEntity")),
                    player.chat().toString());

            // A typed offset, then one held tick of R (offset Y up) saves the live values.
            player.command("/armsdev offset 0.5 0 -0.75");
            // One held tick of R raises Y from the typed 0 by one step of 0.025. X and Z keep
            // their typed values exactly, while Y is compared with a tolerance.
            tap(GLFW.GLFW_KEY_R);
            JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject()
                    .getAsJsonObject("MunitionRackBlockEntity");
            assertEquals(0.5, saved.get("offsetX").getAsDouble());
            assertEquals(0.025, saved.get("offsetY").getAsDouble(), 1e-6);
            assertEquals(-0.75, saved.get("offsetZ").getAsDouble());
        } finally {
            tap(GLFW.GLFW_KEY_F8);
        }
        assertFalse(DevAlignHUD.isActive());

        // The second toggle disables the tool again, matching the state that restoreStatics also
        // sets.
        player.command("/armsdev toggle");
        assertFalse(DevRenderOverrides.f8ToolEnabled);
    }
}
