package com.evnobex.createarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.evnobex.createarms.block.CountermeasureDispenserBlockEntity;
import com.evnobex.createarms.block.MunitionRackBlockEntity;
import com.evnobex.createarms.block.RadarBlockEntity;
import com.evnobex.createarms.client.RWRSystem;
import com.evnobex.createarms.client.renderer.HudHelmetRenderer;
import com.evnobex.createarms.entity.AmraamEntity;
import com.evnobex.createarms.entity.CameraDummyEntity;
import com.evnobex.createarms.entity.FlareEntity;
import com.evnobex.createarms.entity.TorpedoEntity;
import com.evnobex.createarms.register.ModEntities;
import com.evnobex.createarms.register.ModItems;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.testhost.GameHost;
import net.neoforged.fml.testhost.HostPlayer;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The HUD helmet and its keys; the RWR warnings.
 */
class HelmetAndHudTest {

    private GameHost game;
    private HostPlayer player;
    private ServerLevel level;

    private void newWorld() {
        game = TestGame.start();
        game.newWorld();
        player = game.player();
        level = game.serverLevel();
    }

    /** Places the block item on a wool floor at pos. */
    private BlockPos place(ItemLike item, BlockPos pos) {
        level.setBlock(pos.below(), Blocks.RED_WOOL.defaultBlockState(), 3);
        player.teleport(pos.getX() + 0.5, pos.getY(), pos.getZ() + 3.5, 180.0F, 0.0F);
        player.place(new ItemStack(item), pos.below(), Direction.UP);
        return pos;
    }

    private void useWith(ItemStack stack, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.useOn(pos, Direction.UP);
    }

    private String hud() {
        return String.join("\n", game.frame().drawnText().stream().map(t -> t.text()).toList());
    }

    private String tap(int key) {
        player.tapKey(key);
        game.tick();
        return hud();
    }

    /**
     * Worn with the visor down on a seat, the helmet boots and draws flight data; V picks the
     * linked weapon, Space fires it, Z/X cycle and release countermeasures, C runs the weapon check
     * L cycles the helmet lights and H raises the visor; with it up, X, L, Space and M do nothing.
     */
    @Test
    void helmetHudDrawsFlightDataAndItsKeysAct() {
        newWorld();
        BlockPos mfd = place(ModItems.MFD_CONTROLLER_ITEM.get(), new BlockPos(0, 64, 0));
        BlockPos rack = place(ModItems.MUNITION_RACK_ITEM.get(), new BlockPos(3, 70, 0));
        useWith(new ItemStack(ModItems.DUMB_BOMB_ITEM.get(), 2), rack);
        BlockPos dispenser = place(ModItems.COUNTERMEASURE_DISPENSER_ITEM.get(), new BlockPos(-3, 64, 0));
        useWith(new ItemStack(ModItems.FLARE_ITEM.get(), 4), dispenser);
        ItemStack linker = new ItemStack(ModItems.WEAPON_LINKER_ITEM.get());
        useWith(linker, mfd);
        useWith(linker, rack);
        useWith(linker, dispenser);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        int loaded = ((MunitionRackBlockEntity) level.getBlockEntity(rack)).getStoredItem().getCount();

        // A seat entity stands in for the ship's seat: riding counts as being on a ship.
        CameraDummyEntity seat = new CameraDummyEntity(ModEntities.CAMERA_DUMMY.get(), level);
        seat.setPos(0.5, 64, 3.5);
        level.addFreshEntity(seat);
        game.serverPlayer().startRiding(seat);
        player.equip(EquipmentSlot.HEAD, new ItemStack(ModItems.HUD_HELMET_ITEM.get()));
        game.tick();
        assertTrue(hud().contains("[ HUD SYSTEM BOOT ]"));
        game.tick(30);
        String hud = hud();
        assertTrue(hud.contains("WPN: SAFE") && hud.contains("ALT m") && hud.contains("FLR: 4"), hud);

        assertTrue(tap(GLFW.GLFW_KEY_V).contains("WPN: DUMB BOMB"));
        tap(GLFW.GLFW_KEY_SPACE);
        game.tick(5);
        assertEquals(loaded - 1, ((MunitionRackBlockEntity) level.getBlockEntity(rack)).getStoredItem().getCount());

        // The CM mode is the client's own and stays from earlier flights: the pilot sets FLARE first.
        for (int i = 0; i < 3 && !hud().contains("CM MODE: FLARE"); i++) tap(GLFW.GLFW_KEY_Z);
        assertTrue(tap(GLFW.GLFW_KEY_Z).contains("CM MODE: CHAFF"));
        tap(GLFW.GLFW_KEY_Z);
        assertTrue(tap(GLFW.GLFW_KEY_Z).contains("CM MODE: FLARE"));
        tap(GLFW.GLFW_KEY_X);
        List<FlareEntity> flares = level.getEntitiesOfClass(FlareEntity.class, seat.getBoundingBox().inflate(20));
        assertEquals(1, flares.size());

        tap(GLFW.GLFW_KEY_L);
        assertTrue(player.actionBar().stream().anyMatch(l -> l.contains("Helmet Flight Lights synced to")), player.actionBar().toString());

        assertTrue(tap(GLFW.GLFW_KEY_C).contains("=== SMS WEAPON CHECK ==="));
        assertTrue(tap(GLFW.GLFW_KEY_C).contains("WPN: DUMB BOMB"));
        // The 2 s fire cooldown runs out and the rack is loaded again: a bomb could be released.
        game.tick(40);
        useWith(new ItemStack(ModItems.DUMB_BOMB_ITEM.get()), rack);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertFalse(tap(GLFW.GLFW_KEY_H).contains("WPN:"));
        // X, L, Space and M pressed with the visor up do nothing, then or once it is down again.
        int lines = player.actionBar().size();
        boolean decluttered = HudHelmetRenderer.isDecluttered;
        tap(GLFW.GLFW_KEY_X);
        tap(GLFW.GLFW_KEY_L);
        tap(GLFW.GLFW_KEY_SPACE);
        tap(GLFW.GLFW_KEY_M);
        assertTrue(tap(GLFW.GLFW_KEY_H).contains("[ HUD SYSTEM BOOT ]"));
        game.tick(45);
        assertEquals(loaded, ((MunitionRackBlockEntity) level.getBlockEntity(rack)).getStoredItem().getCount());
        assertEquals(decluttered, HudHelmetRenderer.isDecluttered);
        CountermeasureDispenserBlockEntity cmds = (CountermeasureDispenserBlockEntity) level.getBlockEntity(dispenser);
        assertEquals(3, cmds.getInventory().getItem(CountermeasureDispenserBlockEntity.FLARE_SLOT).getCount());
        assertEquals(lines, player.actionBar().size(), player.actionBar().toString());
    }

    /**
     * With a radar near the seat, the helmet draws a hostile contact ahead with its range;
     * holding Enter for 3 s locks it (LOCKING on the way, its bearing once locked) and tells the
     * radar; a new press breaks the lock. M declutters the contacts away and brings them back.
     */
    @Test
    void helmetHoldLocksRadarContactAndDeclutters() {
        newWorld();
        // Placed by the player standing south of it looking north: the radar's cone faces south.
        BlockPos radarPos = place(ModItems.NEW_APG_RADAR_ITEM.get(), new BlockPos(0, 100, 0));
        TorpedoEntity foe = new TorpedoEntity(ModEntities.TORPEDO.get(), level);
        foe.setPos(0.5, 101.5, 400.5);
        foe.setIffCode(7);
        level.addFreshEntity(foe);
        CameraDummyEntity seat = new CameraDummyEntity(ModEntities.CAMERA_DUMMY.get(), level);
        seat.setPos(0.5, 100, 10.5);
        level.addFreshEntity(seat);
        game.serverPlayer().startRiding(seat);
        player.equip(EquipmentSlot.HEAD, new ItemStack(ModItems.HUD_HELMET_ITEM.get()));
        player.lookAt(foe.position());
        game.tick(40);
        // Declutter is the client's own and stays from earlier flights: the pilot shows contacts first.
        if (!hud().matches("(?s).*\\b3[89]\\dm\\b.*")) tap(GLFW.GLFW_KEY_M);
        assertTrue(hud().matches("(?s).*\\b3[89]\\dm\\b.*"), hud());
        RadarBlockEntity radar = (RadarBlockEntity) level.getBlockEntity(radarPos);

        player.pressKey(GLFW.GLFW_KEY_ENTER);
        boolean sawProgress = false;
        for (int i = 0; i < 65 && radar.getSelectedTargetUUID() == null; i++) {
            sawProgress |= hud().contains("LOCKING 50%");
            game.tick();
        }
        player.releaseKey(GLFW.GLFW_KEY_ENTER);
        assertTrue(sawProgress);
        assertEquals(foe.getUUID(), radar.getSelectedTargetUUID());
        game.tick();
        assertTrue(hud().contains("B: 0*"), hud());

        assertFalse(tap(GLFW.GLFW_KEY_M).matches("(?s).*(\\b3[89]\\dm\\b|B: ).*"));
        assertTrue(tap(GLFW.GLFW_KEY_M).contains("B: 0*"));

        tap(GLFW.GLFW_KEY_ENTER);
        assertNull(radar.getSelectedTargetUUID());
        assertFalse(hud().contains("B: "));
    }

    private boolean hudShowsWithin(String text, long millis) throws InterruptedException {
        // The warning text blinks by wall-clock time; a 600 ms period shows it within one period.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(40)) {
            if (hud().contains(text)) return true;
        }
        return false;
    }

    /** The newest sound of this name played since index from, whatever else played beside it. */
    private SoundInstance lastPlayed(String path, int from) {
        List<SoundInstance> played = game.minecraft().getSoundManager().getPlayedSounds();
        for (int i = played.size() - 1; i >= from; i--) {
            if (played.get(i).getLocation().getPath().equals(path)) return played.get(i);
        }
        throw new AssertionError("no " + path + " sound played");
    }

    /**
     * A missile locking the player raises a RADAR LOCK warning with its looping tone; as it
     * closes in the warning turns to MISSILE WARNING with the other tone; 5 s without warnings end it.
     */
    @Test
    void rwrWarningsDriveTextAndToneAndTimeOut() throws Exception {
        newWorld();
        // A warning from an earlier world runs on until its 5 s timeout: wait it out first.
        for (long end = System.currentTimeMillis() + 6000; RWRSystem.getWarningLevel() != 0
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            game.tick();
        }
        assertEquals(0, RWRSystem.getWarningLevel());
        player.teleport(0.5, 64, 0.5, 0.0F, 0.0F);
        AmraamEntity missile = new AmraamEntity(ModEntities.AMRAAM.get(), level);
        missile.setPos(0.5, 64, 400.5);
        level.addFreshEntity(missile);
        missile.setTargetEntity(game.serverPlayer());
        int soundsBefore = game.minecraft().getSoundManager().getPlayedSounds().size();
        game.tick();
        assertEquals(2, RWRSystem.getWarningLevel());
        assertTrue(hudShowsWithin("RADAR LOCK", 700));
        SoundInstance lockTone = lastPlayed("rwr_lock", soundsBefore);
        assertTrue(lockTone.isLooping());

        for (int i = 0; i < 400 && RWRSystem.getWarningLevel() < 3; i++) game.tick();
        assertEquals(3, RWRSystem.getWarningLevel());
        assertTrue(hudShowsWithin("! MISSILE WARNING !", 400));
        assertTrue(((TickableSoundInstance) lockTone).isStopped());
        SoundInstance missileTone = lastPlayed("rwr_missilecoming", soundsBefore);

        missile.discard();
        game.tick();
        Thread.sleep(5100);
        game.tick();
        assertEquals(0, RWRSystem.getWarningLevel());
        assertTrue(((TickableSoundInstance) missileTone).isStopped());
        assertFalse(hud().contains("RWR"));
    }
}
