package com.evnobex.createarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.evnobex.createarms.client.CreateArmsClientConfig;
import com.evnobex.createarms.client.DevRenderOverrides;
import com.evnobex.createarms.client.gui.CreateArmsSettingsScreen;
import com.evnobex.createarms.register.ModItems;
import com.evnobex.createarms.register.ModSounds;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.testhost.GameHost;
import net.neoforged.fml.testhost.HostPlayer;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The audio settings screen and the dev align HUD.
 */
class ClientSettingsTest {

    private GameHost game;
    private HostPlayer player;

    private void newWorld() {
        game = TestGame.start();
        game.newWorld();
        player = game.player();
    }

    private SoundInstance lastPlayed(String path) {
        List<SoundInstance> played = game.minecraft().getSoundManager().getPlayedSounds();
        for (int i = played.size() - 1; i >= 0; i--) {
            if (played.get(i).getLocation().getPath().equals(path)) return played.get(i);
        }
        throw new AssertionError("not played: " + path);
    }

    /**
     * O opens the screen; the sliders set the volumes, Done saves them to
     * config/createarms-client.json, and the mod's sounds play scaled by them.
     */
    @Test
    void settingsSlidersSaveAndScaleTheModsSounds() throws Exception {
        newWorld();
        player.tapKey(GLFW.GLFW_KEY_O);
        game.tick();
        Screen screen = assertInstanceOf(CreateArmsSettingsScreen.class, game.minecraft().screen);
        int left = screen.width / 2 - 100;
        player.click(left + 4, 60, 0);          // RWR at 0%
        player.click(left + 4 + 144, 90, 0);    // missile launch at 150%
        assertEquals(0.0f, CreateArmsClientConfig.rwrVolume);
        assertEquals(1.5f, CreateArmsClientConfig.launchVolume, 0.01f);
        player.click(left + 100, 190, 0);       // Done
        assertNull(game.minecraft().screen);
        String saved = Files.readString(game.gameDir().resolve("config/createarms-client.json"));
        assertTrue(saved.contains("\"rwrVolume\": 0.0") && saved.contains("\"launchVolume\": 1.5"), saved);

        // The visor's start-up tone is an RWR sound; its click is not scaled.
        player.equip(EquipmentSlot.HEAD, new ItemStack(ModItems.HUD_HELMET_ITEM.get()));
        player.tapKey(GLFW.GLFW_KEY_H);
        game.tick();
        player.tapKey(GLFW.GLFW_KEY_H);
        game.tick();
        assertEquals(0.0f, lastPlayed("rwr_start").getVolume());
        assertEquals(0.25f, lastPlayed("click").getVolume());
        game.serverLevel().playSound(null, 0.5, 64, 0.5, ModSounds.MISSILE_LAUNCH.get(), SoundSource.BLOCKS, 0.8F, 1.0F);
        game.tick();
        assertEquals(1.2f, lastPlayed("missilelaunch").getVolume(), 0.01f);
    }

    private void hold(int key) {
        player.pressKey(key);
        game.tick();
        player.releaseKey(key);
        game.tick();
    }

    /**
     * F8 is refused until /armsdev toggle; then it picks the looked-at block entity, the keys
     * move, turn and scale it, Enter prints the values, and they are saved.
     */
    @Test
    void devAlignHudEditsTheLookedAtBlockEntity() throws Exception {
        newWorld();
        // The tool state is static: start from the disabled tool whatever ran before.
        if (DevRenderOverrides.f8ToolEnabled) player.command("/armsdev toggle");
        BlockPos rack = new BlockPos(0, 64, 0);
        game.serverLevel().setBlock(rack.below(), Blocks.RED_WOOL.defaultBlockState(), 3);
        player.teleport(0.5, 64, 3.5, 180.0F, 0.0F);
        player.place(new ItemStack(ModItems.MUNITION_RACK_ITEM.get()), rack.below(), Direction.UP);
        player.lookAt(Vec3.atCenterOf(rack));
        game.frame();

        player.tapKey(GLFW.GLFW_KEY_F8);
        game.tick();
        assertTrue(player.actionBar().stream().anyMatch(l -> l.contains("F8 Dev Tool is disabled")), player.actionBar().toString());

        player.command("/armsdev toggle");
        player.tapKey(GLFW.GLFW_KEY_F8);
        game.tick();
        assertTrue(player.chat().stream().anyMatch(l -> l.contains("Dev Align ON -> §fMunitionRackBlockEntity")), player.chat().toString());
        hold(GLFW.GLFW_KEY_RIGHT);
        hold(GLFW.GLFW_KEY_J);
        hold(GLFW.GLFW_KEY_EQUAL);
        player.tapKey(GLFW.GLFW_KEY_ENTER);
        game.tick();
        String chat = String.join("\n", player.chat());
        assertTrue(chat.contains("offset=(§f0.025, 0.000, 0.000") && chat.contains("rotate=(§f-90, 0, 0§7)  scale=§f1.05"), chat);
        String saved = Files.readString(game.gameDir().resolve("config/createarms-dev-offsets.json"));
        assertTrue(saved.contains("MunitionRackBlockEntity"), saved);

        // Off again, so the static tool state does not reach other tests.
        player.tapKey(GLFW.GLFW_KEY_F8);
        game.tick();
        player.command("/armsdev toggle");
    }
}
