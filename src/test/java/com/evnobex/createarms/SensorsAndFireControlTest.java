package com.evnobex.createarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.evnobex.createarms.block.AbstractLightBlockEntity;
import com.evnobex.createarms.block.ChinGunBlockEntity;
import com.evnobex.createarms.block.CountermeasureDispenserBlockEntity;
import com.evnobex.createarms.block.JammingPodBlockEntity;
import com.evnobex.createarms.block.MunitionRackBlockEntity;
import com.evnobex.createarms.block.RadarBlockEntity;
import com.evnobex.createarms.block.RocketPodBlockEntity;
import com.evnobex.createarms.block.SniperPodBlockEntity;
import com.evnobex.createarms.client.RadarClientState;
import com.evnobex.createarms.client.gui.MFDScreen;
import com.evnobex.createarms.client.gui.RadarIffScreen;
import com.evnobex.createarms.entity.BulletEntity;
import com.evnobex.createarms.entity.CameraDummyEntity;
import com.evnobex.createarms.entity.HydraRocketEntity;
import com.evnobex.createarms.entity.TorpedoEntity;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModEntities;
import com.evnobex.createarms.register.ModItems;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.testhost.GameHost;
import net.neoforged.fml.testhost.HostPlayer;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Radar, MFD controller, periscope, chin gun and Vulcan, sniper pods.
 */
class SensorsAndFireControlTest {

    private GameHost game;
    private HostPlayer player;
    private ServerLevel level;

    private void newWorld() {
        game = TestGame.start();
        game.newWorld();
        player = game.player();
        level = game.serverLevel();
    }

    /** Places the block item at pos with the player standing south of it, looking north. */
    private BlockPos place(ItemLike item, BlockPos pos) {
        return place(item, pos, Direction.SOUTH);
    }

    /** Places the block item at pos from the side it is to face, the player looking at it. */
    private BlockPos place(ItemLike item, BlockPos pos, Direction facing) {
        player.teleport(pos.getX() + 0.5 + facing.getStepX() * 2, pos.getY(), pos.getZ() + 0.5 + facing.getStepZ() * 2,
                facing.getOpposite().toYRot(), 0.0F);
        player.place(new ItemStack(item), pos, Direction.UP);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return pos;
    }

    private void useWith(ItemStack stack, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.useOn(pos, Direction.UP);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    /** Links each device to the controller with the weapon linker, as a player does. */
    private void link(BlockPos controller, BlockPos... devices) {
        ItemStack linker = new ItemStack(ModItems.WEAPON_LINKER_ITEM.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, linker);
        player.useOn(controller, Direction.UP);
        for (BlockPos device : devices) {
            player.useOn(device, Direction.UP);
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    /** Opens the screen of the block by using it with an empty hand, the mouse in the middle. */
    private Screen open(BlockPos pos) {
        var window = game.minecraft().getWindow();
        player.moveMouse(window.getScreenWidth() / 2.0 / window.getGuiScale(), window.getScreenHeight() / 2.0 / window.getGuiScale());
        player.useOn(pos, Direction.UP);
        game.tick();
        return game.minecraft().screen;
    }

    private ServerSubLevelContainer subLevels() {
        return SubLevelContainer.getContainer(level);
    }

    private TorpedoEntity torpedo(double x, double y, double z, int iff) {
        TorpedoEntity torpedo = new TorpedoEntity(ModEntities.TORPEDO.get(), level);
        torpedo.setPos(x, y, z);
        torpedo.setIffCode(iff);
        level.addFreshEntity(torpedo);
        return torpedo;
    }

    private static RadarClientState.RadarContact contact(BlockPos radarPos, UUID id) {
        for (RadarClientState.RadarContact c : RadarClientState.getContacts(radarPos)) {
            if (c.uuid().equals(id)) return c;
        }
        return null;
    }

    /** Sets the radar's IFF code as a player does: use it, clear the box, type the code, SET CODE. */
    private void setIffThroughScreen(BlockPos radarPos, String code) {
        HostPlayer p = player;
        Screen screen = open(radarPos);
        assertInstanceOf(RadarIffScreen.class, screen);
        int cx = screen.width / 2, cy = screen.height / 2;
        p.click(cx + 60, cy - 12, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        for (int i = 0; i < 4; i++) p.tapKey(GLFW.GLFW_KEY_BACKSPACE);
        p.type(code);
        p.click(cx, cy + 20, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    // ---- radar

    @Test
    void radarScansItsConeAndSortsFriendFromFoeByIff() {
        newWorld();
        // The player south of it looking north places the airborne radar: its cone faces south.
        BlockPos radarPos = place(ModItems.NEW_APG_RADAR_ITEM.get(), new BlockPos(0, 100, 0));
        setIffThroughScreen(radarPos, "42");
        assertTrue(player.actionBar().contains("Radar IFF Code set to: 0042"), player.actionBar().toString());

        TorpedoEntity friend = torpedo(0.5, 100, 120.5, 42);
        TorpedoEntity foe = torpedo(0.5, 100, 400.5, 7);
        TorpedoEntity behind = torpedo(0.5, 100, -200.5, 7);
        BlockPos hull = new BlockPos(-60, 100, 250);
        level.setBlock(hull, Blocks.RED_WOOL.defaultBlockState(), 3);
        ServerSubLevel ship = SubLevelAssemblyHelper.assembleBlocks(level, hull, List.of(hull),
                new BoundingBox3i(hull.getX(), hull.getY(), hull.getZ(), hull.getX(), hull.getY(), hull.getZ()));
        game.tick(20);

        RadarClientState.RadarContact f = contact(radarPos, friend.getUUID());
        RadarClientState.RadarContact h = contact(radarPos, foe.getUUID());
        RadarClientState.RadarContact s = contact(radarPos, ship.getUniqueId());
        assertNotNull(f, String.valueOf(RadarClientState.getContacts(radarPos)));
        assertNotNull(h);
        assertNotNull(s);
        assertTrue(f.isFriendly());
        assertFalse(h.isFriendly());
        assertFalse(s.isFriendly());
        assertEquals("Sable Ship", s.entityType());
        assertEquals(0.0, h.bearing(), 1.0);
        assertEquals(400.0, h.distance(), 5.0);
        // Outside the 120-degree cone: never listed.
        assertNull(contact(radarPos, behind.getUUID()));
    }

    /** A radar in the nether lists the ship there, not the one at the same place in the overworld. */
    @Test
    void radarInTheNetherListsOnlyShipsOfTheNether() {
        newWorld();
        ServerLevel nether = game.server().getLevel(Level.NETHER);
        BlockPos radarPos = new BlockPos(0, 100, 0);
        nether.setBlock(radarPos, ModBlocks.RADAR.get().defaultBlockState(), 3);
        BlockPos hull = new BlockPos(0, 100, 200);
        List<UUID> ships = new ArrayList<>();
        for (ServerLevel l : List.of(level, nether)) {
            l.setBlock(hull, Blocks.RED_WOOL.defaultBlockState(), 3);
            ships.add(SubLevelAssemblyHelper.assembleBlocks(l, hull, List.of(hull),
                    new BoundingBox3i(hull.getX(), hull.getY(), hull.getZ(), hull.getX(), hull.getY(), hull.getZ())).getUniqueId());
        }
        game.tick(20);

        List<UUID> listed = ((RadarBlockEntity) nether.getBlockEntity(radarPos)).getDetectedTargets().stream()
                .map(RadarBlockEntity.RadarContact::uuid).toList();
        assertEquals(List.of(ships.get(1)), listed);
    }

    // ---- MFD pod view, sniper pod

    /**
     * The pod view of the MFD turns the linked pod with the mouse and locks the point it looks at
     * (Enter); FIRE (Space) with a laser-guided AGM-114K launches it from the linked rack, and the
     * missile flies to the pod's locked point, off the rack's own line, and goes off there.
     */
    @Test
    void mfdPodViewTurnsAndLocksThePodAndTheLaserMissileFollowsItsPoint() {
        newWorld();
        BlockPos mfdPos = place(ModItems.MFD_CONTROLLER_ITEM.get(), new BlockPos(0, 100, 0));
        BlockPos podPos = place(ModItems.AN_AAQ33_SNIPER_POD_ITEM.get(), new BlockPos(3, 100, 0), Direction.NORTH);
        BlockPos rackPos = place(ModItems.MUNITION_RACK_ITEM.get(), new BlockPos(-3, 100, 0), Direction.NORTH);
        useWith(new ItemStack(ModItems.AGM_114K_ITEM.get()), rackPos);
        link(mfdPos, rackPos);
        // A wall 40 blocks north, up to the pod's height: the MFD locks the point on the wall's
        // face where the pod looks.
        for (int x = -10; x <= 50; x++) for (int y = 80; y <= 100; y++) level.setBlock(new BlockPos(x, y, -40), Blocks.RED_WOOL.defaultBlockState(), 3);
        player.teleport(0.5, 100, 2.5, 180.0F, 0.0F);

        Screen screen = open(mfdPos);
        assertInstanceOf(MFDScreen.class, screen);
        SniperPodBlockEntity pod = (SniperPodBlockEntity) level.getBlockEntity(podPos);
        float yaw0 = pod.getYaw();
        assertEquals(180.0F, yaw0, 1.0F);
        // 60 GUI pixels to the right turn the view by 0.15 degrees per window pixel.
        double scale = game.minecraft().getWindow().getGuiScale();
        player.moveMouse(screen.width / 2.0 + 60, screen.height / 2.0);
        game.tick();
        float yaw = (float) (yaw0 + 60 * scale * 0.15);
        assertEquals(yaw, pod.getYaw(), 0.01F);
        assertEquals(yaw, ((SniperPodBlockEntity) game.clientLevel().getBlockEntity(podPos)).getYaw(), 0.01F);

        game.frame();
        player.tapKey(GLFW.GLFW_KEY_ENTER);
        assertTrue(pod.hasTarget());
        Vec3 lock = pod.getTargetPos();
        assertEquals(-39.0, lock.z, 0.01);
        assertEquals(game.minecraft().gameRenderer.getMainCamera().getPosition().y, lock.y, 0.5);
        assertTrue(lock.x > 12, lock.toString());

        player.scroll(-1.0);
        // Walked off 100 blocks with the screen still open, FIRE launches nothing.
        player.teleport(0.5, 100, 102.5, 180.0F, 0.0F);
        player.tapKey(GLFW.GLFW_KEY_SPACE);
        assertFalse(((MunitionRackBlockEntity) level.getBlockEntity(rackPos)).getStoredItem().isEmpty());
        player.teleport(0.5, 100, 2.5, 180.0F, 0.0F);
        player.tapKey(GLFW.GLFW_KEY_SPACE);
        assertTrue(((MunitionRackBlockEntity) level.getBlockEntity(rackPos)).getStoredItem().isEmpty());
        assertEquals(1, subLevels().getAllSubLevels().size());
        // The missile leaves along the rack's line (north from x = -3), turns to the pod's point
        // and goes off on the wall there.
        for (int i = 0; i < 60 && level.getExplosions().isEmpty(); i++) game.tick();
        assertFalse(level.getExplosions().isEmpty(), "no explosion");
        Vec3 blast = level.getExplosions().get(0).center();
        assertTrue(blast.distanceTo(lock) < 4.0, "blast at " + blast + ", lock at " + lock);
        assertTrue(subLevels().getAllSubLevels().isEmpty());
    }

    /** Where MFDScreen draws (and picks) a contact at this bearing and distance, radar facing south. */
    private static double[] blip(Screen screen, double bearing, double distance) {
        int scopeR = (int) (Math.min(screen.width, screen.height) * 0.38);
        double ang = Math.toRadians(bearing - 90.0);
        double norm = Math.min(distance / 5000.0, 1.0);
        return new double[] {screen.width / 2 + Math.cos(ang) * norm * scopeR, screen.height / 2 + scopeR / 2 + Math.sin(ang) * norm * scopeR};
    }

    /**
     * Without a pod the MFD opens on its radar view: a click on a friendly blip selects nothing on
     * the server, so FIRE fails and the rack keeps its missile; a click on the hostile blip selects
     * it and FIRE launches the AMRAAM from the linked rack.
     */
    @Test
    void mfdRadarViewSelectsOnlyHostileContactsAndFiresAtThem() {
        newWorld();
        BlockPos radarPos = place(ModItems.NEW_APG_RADAR_ITEM.get(), new BlockPos(0, 120, 0));
        BlockPos mfdPos = place(ModItems.MFD_CONTROLLER_ITEM.get(), new BlockPos(-20, 120, 0));
        BlockPos rackPos = place(ModItems.MUNITION_RACK_ITEM.get(), new BlockPos(-24, 120, 0), Direction.NORTH);
        useWith(new ItemStack(ModItems.AIM_120C_AMRAAM_ITEM.get()), rackPos);
        link(mfdPos, rackPos, radarPos);
        setIffThroughScreen(radarPos, "42");
        double d = 2000.0, a = Math.toRadians(40.0);
        TorpedoEntity friend = torpedo(0.5 - d * Math.sin(a), 120, 0.5 + d * Math.cos(a), 42);
        TorpedoEntity foe = torpedo(0.5 + d * Math.sin(a), 120, 0.5 + d * Math.cos(a), 7);
        game.tick(20);
        assertTrue(contact(radarPos, friend.getUUID()).isFriendly());

        player.teleport(-19.5, 120, 2.5, 180.0F, 0.0F);
        Screen screen = open(mfdPos);
        assertInstanceOf(MFDScreen.class, screen);
        assertTrue(((MFDScreen) screen).isRadarMode());
        RadarBlockEntity radar = (RadarBlockEntity) level.getBlockEntity(radarPos);
        MunitionRackBlockEntity rack = (MunitionRackBlockEntity) level.getBlockEntity(rackPos);

        double[] f = blip(screen, -40.0, d);
        player.click(f[0], f[1], GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertNull(radar.getSelectedTargetUUID());
        player.tapKey(GLFW.GLFW_KEY_SPACE);
        assertFalse(rack.getStoredItem().isEmpty());
        assertTrue(level.getPlayedSounds().stream().anyMatch(snd -> snd.sound() == SoundEvents.DISPENSER_FAIL));
        assertTrue(subLevels().getAllSubLevels().isEmpty());

        double[] h = blip(screen, 40.0, d);
        player.click(h[0], h[1], GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals(foe.getUUID(), radar.getSelectedTargetUUID());
        player.tapKey(GLFW.GLFW_KEY_SPACE);
        assertTrue(rack.getStoredItem().isEmpty());
        assertEquals(1, subLevels().getAllSubLevels().size());
    }

    /**
     * Pod view FIRE with nothing locked launches nothing; once locked, the trapeze launcher opens
     * its doors and drops its bomb 40 ticks later, and the torpedo (weapon 13) leaves its rack at once.
     */
    @Test
    void mfdFiresNothingWithoutALockThenTheTrapezeLaunchesLateAndTheTorpedoAtOnce() {
        newWorld();
        BlockPos mfdPos = place(ModItems.MFD_CONTROLLER_ITEM.get(), new BlockPos(0, 100, 0));
        BlockPos podPos = place(ModItems.AN_AAQ33_SNIPER_POD_ITEM.get(), new BlockPos(3, 100, 0), Direction.NORTH);
        BlockPos trapezePos = place(ModItems.TRAPEZE_LAUNCHER_ITEM.get(), new BlockPos(-3, 100, 0), Direction.NORTH);
        BlockPos rackPos = place(ModItems.MUNITION_RACK_ITEM.get(), new BlockPos(-6, 100, 0), Direction.NORTH);
        useWith(new ItemStack(ModItems.GBU_38_JDAM_ITEM.get()), trapezePos);
        useWith(new ItemStack(ModItems.TORPEDO_ITEM.get()), rackPos);
        link(mfdPos, trapezePos, rackPos);
        for (int x = -10; x <= 10; x++) level.setBlock(new BlockPos(x, 100, -40), Blocks.RED_WOOL.defaultBlockState(), 3);
        player.teleport(0.5, 100, 2.5, 180.0F, 0.0F);
        MunitionRackBlockEntity trapeze = (MunitionRackBlockEntity) level.getBlockEntity(trapezePos);
        MunitionRackBlockEntity rack = (MunitionRackBlockEntity) level.getBlockEntity(rackPos);
        assertFalse(trapeze.getStoredItem().isEmpty());

        assertInstanceOf(MFDScreen.class, open(mfdPos));
        player.scroll(-1.0);
        player.tapKey(GLFW.GLFW_KEY_SPACE);
        game.tick(45);
        assertFalse(trapeze.getStoredItem().isEmpty());
        assertTrue(subLevels().getAllSubLevels().isEmpty());

        game.frame();
        player.tapKey(GLFW.GLFW_KEY_ENTER);
        assertTrue(((SniperPodBlockEntity) level.getBlockEntity(podPos)).hasTarget());
        player.tapKey(GLFW.GLFW_KEY_SPACE);
        game.tick(10);
        assertFalse(trapeze.getStoredItem().isEmpty());
        game.tick(35);
        assertTrue(trapeze.getStoredItem().isEmpty());
        assertEquals(1, subLevels().getAllSubLevels().size());

        player.scroll(-1.0);
        player.tapKey(GLFW.GLFW_KEY_SPACE);
        assertTrue(rack.getStoredItem().isEmpty());
        assertEquals(1, level.getEntitiesOfClass(TorpedoEntity.class, new net.minecraft.world.phys.AABB(rackPos).inflate(20)).size());
    }

    /**
     * HYDRA 70 (weapon 15): each FIRE takes one rocket from the linked pod and sends it off as a
     * rocket entity, from the MFD and from the helmet's Space key alike; no bomb is dropped.
     */
    @Test
    void hydraRocketsFireFromTheMfdAndFromTheHelmet() {
        newWorld();
        BlockPos mfdPos = place(ModItems.MFD_CONTROLLER_ITEM.get(), new BlockPos(0, 100, 0));
        place(ModItems.AN_AAQ33_SNIPER_POD_ITEM.get(), new BlockPos(3, 100, 0), Direction.NORTH);
        BlockPos podPos = place(ModItems.ROCKET_POD_ITEM.get(), new BlockPos(-3, 100, 0), Direction.NORTH);
        useWith(new ItemStack(ModItems.HYDRA_ROCKET.get(), 3), podPos);
        link(mfdPos, podPos);
        for (int x = -10; x <= 10; x++) level.setBlock(new BlockPos(x, 100, -40), Blocks.RED_WOOL.defaultBlockState(), 3);
        player.teleport(0.5, 100, 2.5, 180.0F, 0.0F);
        RocketPodBlockEntity pod = (RocketPodBlockEntity) level.getBlockEntity(podPos);
        AABB around = new AABB(podPos).inflate(3);

        assertInstanceOf(MFDScreen.class, open(mfdPos));
        game.frame();
        player.tapKey(GLFW.GLFW_KEY_ENTER);
        player.scroll(-1.0);
        player.tapKey(GLFW.GLFW_KEY_SPACE);
        assertEquals(1, level.getEntitiesOfClass(HydraRocketEntity.class, around).size());
        assertEquals(2, pod.getRocketCount());
        player.closeScreen();

        CameraDummyEntity seat = new CameraDummyEntity(ModEntities.CAMERA_DUMMY.get(), level);
        seat.setPos(0.5, 100, 6.5);
        level.addFreshEntity(seat);
        game.serverPlayer().startRiding(seat);
        player.equip(EquipmentSlot.HEAD, new ItemStack(ModItems.HUD_HELMET_ITEM.get()));
        game.tick(31);
        player.tapKey(GLFW.GLFW_KEY_V);
        game.tick();
        player.tapKey(GLFW.GLFW_KEY_SPACE);
        game.tick();
        assertEquals(1, level.getEntitiesOfClass(HydraRocketEntity.class, around).size());
        assertEquals(1, pod.getRocketCount());
        assertTrue(subLevels().getAllSubLevels().isEmpty());
        // The pilot leaves the helmet on SAFE.
        player.tapKey(GLFW.GLFW_KEY_V);
    }

    // ---- periscope

    @Test
    void periscopeEyepieceOpensTheMfdViewThroughItsMast() {
        newWorld();
        BlockPos eyepiece = place(ModItems.PERISCOPE_EYEPIECE_ITEM.get(), new BlockPos(0, 100, 0));
        BlockPos mast = place(ModItems.PERISCOPE_MAST_ITEM.get(), new BlockPos(0, 106, 0));
        player.teleport(0.5, 100, 2.5, 180.0F, 0.0F);
        assertInstanceOf(MFDScreen.class, open(eyepiece));
        Entity camera = game.minecraft().getCameraEntity();
        assertInstanceOf(CameraDummyEntity.class, camera);
        assertTrue(camera.position().distanceTo(Vec3.atCenterOf(mast)) < 1.0, camera.position().toString());
        player.closeScreen();
        assertEquals(player.client(), game.minecraft().getCameraEntity());
    }

    // ---- chin gun and Vulcan

    private List<BulletEntity> bullets() {
        return level.getEntitiesOfClass(BulletEntity.class, new AABB(-100, 0, -100, 100, 200, 100));
    }

    /** Right-click with rounds fills the gun up to 1000; a full gun refuses more and keeps the stack. */
    @Test
    void chinGunTakesAmmoByHandUntilFull() {
        newWorld();
        BlockPos gunPos = place(ModItems.CHIN_GUN_ITEM.get(), new BlockPos(0, 100, 0));
        ItemStack rounds = ItemStack.EMPTY;
        for (int i = 0; i < 16; i++) {
            rounds = new ItemStack(ModItems.CHIN_GUN_AMMO_ITEM.get(), 64);
            player.setItemInHand(InteractionHand.MAIN_HAND, rounds);
            player.useOn(gunPos, Direction.UP);
        }
        ChinGunBlockEntity gun = (ChinGunBlockEntity) level.getBlockEntity(gunPos);
        assertEquals(1000, gun.getAmmo());
        assertEquals(24, player.server().getMainHandItem().getCount());
        player.useOn(gunPos, Direction.UP);
        assertEquals(24, player.server().getMainHandItem().getCount());
        assertTrue(player.actionBar().get(player.actionBar().size() - 1).contains("Ammo full! (1000/1000)"), player.actionBar().toString());
    }

    /**
     * With its camera linked, the MFD takes the chin gun: holding FIRE sets the gun firing; it
     * spends its own rounds, then draws rounds from the linked rack; the Vulcan fires while powered.
     */
    @Test
    void mfdFiresTheChinGunFromItsAmmoThenFromTheRackAndTheVulcanFiresWhilePowered() {
        newWorld();
        BlockPos mfdPos = place(ModItems.MFD_CONTROLLER_ITEM.get(), new BlockPos(0, 100, 0));
        BlockPos gunPos = place(ModItems.CHIN_GUN_ITEM.get(), new BlockPos(3, 100, 0), Direction.NORTH);
        BlockPos cameraPos = place(ModItems.CHIN_GUN_CAMERA_ITEM.get(), new BlockPos(5, 100, 0), Direction.NORTH);
        BlockPos rackPos = place(ModItems.MUNITION_RACK_ITEM.get(), new BlockPos(-3, 100, 0), Direction.NORTH);
        useWith(new ItemStack(ModItems.CHIN_GUN_AMMO_ITEM.get(), 2), gunPos);
        useWith(new ItemStack(ModItems.CHIN_GUN_AMMO_ITEM.get(), 1), rackPos);
        MunitionRackBlockEntity rack = (MunitionRackBlockEntity) level.getBlockEntity(rackPos);
        int inRack = rack.getStoredItem().getCount();
        assertTrue(inRack > 0);
        link(mfdPos, cameraPos, rackPos);
        player.teleport(0.5, 100, 2.5, 180.0F, 0.0F);
        ChinGunBlockEntity gun = (ChinGunBlockEntity) level.getBlockEntity(gunPos);

        assertInstanceOf(MFDScreen.class, open(mfdPos));
        game.tick(5);
        assertFalse(gun.isFiring());
        assertTrue(bullets().isEmpty());
        player.pressKey(GLFW.GLFW_KEY_SPACE);
        game.tick();
        assertTrue(gun.isFiring());
        game.tick();
        assertFalse(bullets().isEmpty());
        assertEquals(1, gun.getAmmo());
        game.tick(10);
        player.releaseKey(GLFW.GLFW_KEY_SPACE);
        game.tick();
        assertFalse(gun.isFiring());
        assertEquals(0, gun.getAmmo());
        assertTrue(rack.getStoredItem().getCount() < inRack, rack.getStoredItem().toString());
        player.closeScreen();

        // The Vulcan, placed by a player looking north, fires north 25 blocks out while powered.
        level.getEntitiesOfClass(BulletEntity.class, new AABB(-100, 0, -100, 100, 200, 100)).forEach(Entity::discard);
        BlockPos vulcanPos = place(ModItems.M61A2_VULCAN_ITEM.get(), new BlockPos(-20, 100, 20));
        game.tick(5);
        assertTrue(bullets().isEmpty());
        level.setBlock(vulcanPos.relative(Direction.EAST), Blocks.REDSTONE_WIRE.defaultBlockState().setValue(RedStoneWireBlock.POWER, 15), 3);
        game.tick();
        List<BulletEntity> fired = bullets();
        assertEquals(1, fired.size());
        assertTrue(fired.get(0).getDeltaMovement().z < -10, fired.get(0).getDeltaMovement().toString());
        game.tick(5);
        assertTrue(bullets().size() >= 2);
    }

    /** With the pod locked and the M230 selected, holding FIRE fires the chin gun alone: the dumb
     * bomb on a linked rack stays there. */
    @Test
    void mfdChinGunFireLeavesTheLinkedBombOnItsRack() {
        newWorld();
        BlockPos mfdPos = place(ModItems.MFD_CONTROLLER_ITEM.get(), new BlockPos(0, 100, 0));
        place(ModItems.AN_AAQ33_SNIPER_POD_ITEM.get(), new BlockPos(3, 100, 0), Direction.NORTH);
        place(ModItems.CHIN_GUN_ITEM.get(), new BlockPos(6, 100, 0), Direction.NORTH);
        BlockPos cameraPos = place(ModItems.CHIN_GUN_CAMERA_ITEM.get(), new BlockPos(8, 100, 0), Direction.NORTH);
        BlockPos ammoPos = place(ModItems.MUNITION_RACK_ITEM.get(), new BlockPos(-3, 100, 0), Direction.NORTH);
        BlockPos bombPos = place(ModItems.MUNITION_RACK_ITEM.get(), new BlockPos(-6, 100, 0), Direction.NORTH);
        // Rounds on a linked rack let the wheel pick the M230.
        useWith(new ItemStack(ModItems.CHIN_GUN_AMMO_ITEM.get(), 1), ammoPos);
        useWith(new ItemStack(ModItems.DUMB_BOMB_ITEM.get()), bombPos);
        link(mfdPos, cameraPos, ammoPos, bombPos);
        for (int x = -10; x <= 10; x++) level.setBlock(new BlockPos(x, 100, -40), Blocks.RED_WOOL.defaultBlockState(), 3);
        player.teleport(0.5, 100, 2.5, 180.0F, 0.0F);

        assertInstanceOf(MFDScreen.class, open(mfdPos));
        game.frame();
        player.tapKey(GLFW.GLFW_KEY_ENTER);
        player.scroll(-1.0);
        player.pressKey(GLFW.GLFW_KEY_SPACE);
        game.tick(2);
        player.releaseKey(GLFW.GLFW_KEY_SPACE);
        assertFalse(bullets().isEmpty());
        assertFalse(((MunitionRackBlockEntity) level.getBlockEntity(bombPos)).getStoredItem().isEmpty());
    }

    /** With a missile on a rack and rounds only in the gun itself, the wheel reaches the M230. */
    @Test
    void mfdWheelReachesTheChinGunHoldingItsOwnRounds() {
        newWorld();
        BlockPos mfdPos = place(ModItems.MFD_CONTROLLER_ITEM.get(), new BlockPos(0, 100, 0));
        place(ModItems.AN_AAQ33_SNIPER_POD_ITEM.get(), new BlockPos(3, 100, 0), Direction.NORTH);
        BlockPos gunPos = place(ModItems.CHIN_GUN_ITEM.get(), new BlockPos(6, 100, 0), Direction.NORTH);
        BlockPos cameraPos = place(ModItems.CHIN_GUN_CAMERA_ITEM.get(), new BlockPos(8, 100, 0), Direction.NORTH);
        BlockPos rackPos = place(ModItems.MUNITION_RACK_ITEM.get(), new BlockPos(-3, 100, 0), Direction.NORTH);
        useWith(new ItemStack(ModItems.CHIN_GUN_AMMO_ITEM.get(), 2), gunPos);
        useWith(new ItemStack(ModItems.AGM_114K_ITEM.get()), rackPos);
        link(mfdPos, cameraPos, rackPos);
        player.teleport(0.5, 100, 2.5, 180.0F, 0.0F);

        assertInstanceOf(MFDScreen.class, open(mfdPos));
        game.tick();
        player.scroll(-1.0);
        player.pressKey(GLFW.GLFW_KEY_SPACE);
        game.tick();
        player.releaseKey(GLFW.GLFW_KEY_SPACE);
        assertTrue(((ChinGunBlockEntity) level.getBlockEntity(gunPos)).isFiring());
    }

    // ---- MFD pages: EW, CMDS, lights

    /** R steps the MFD to its EW page, whose button toggles the linked jamming pod; X releases the
     * linked dispenser's countermeasures; L opens the lights page, whose knob sets the linked light. */
    @Test
    void mfdPagesToggleTheJammerReleaseCountermeasuresAndSetTheLights() {
        newWorld();
        BlockPos mfdPos = place(ModItems.MFD_CONTROLLER_ITEM.get(), new BlockPos(0, 100, 0));
        BlockPos podPos = place(ModItems.JAMMING_POD_ITEM.get(), new BlockPos(20, 100, 0));
        BlockPos dispenserPos = place(ModItems.COUNTERMEASURE_DISPENSER_ITEM.get(), new BlockPos(-20, 100, 0));
        BlockPos lightPos = place(ModItems.NAVIGATION_LIGHTS_ITEM.get(), new BlockPos(0, 100, -20));
        useWith(new ItemStack(ModItems.FLARE_ITEM.get(), 8), dispenserPos);
        useWith(new ItemStack(ModItems.CHAFF_ITEM.get(), 8), dispenserPos);
        link(mfdPos, podPos, dispenserPos, lightPos);
        player.teleport(0.5, 100, 2.5, 180.0F, 0.0F);
        JammingPodBlockEntity jammer = (JammingPodBlockEntity) level.getBlockEntity(podPos);
        CountermeasureDispenserBlockEntity dispenser = (CountermeasureDispenserBlockEntity) level.getBlockEntity(dispenserPos);
        AbstractLightBlockEntity light = (AbstractLightBlockEntity) level.getBlockEntity(lightPos);
        int loaded = dispenser.getInventory().getItem(0).getCount() + dispenser.getInventory().getItem(1).getCount();
        assertTrue(loaded > 0);
        assertFalse(jammer.isActive());

        Screen screen = open(mfdPos);
        player.tapKey(GLFW.GLFW_KEY_R);
        player.click(screen.width / 2.0, screen.height / 2.0 + 60, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertTrue(jammer.isActive());

        player.tapKey(GLFW.GLFW_KEY_X);
        assertTrue(dispenser.getInventory().getItem(0).getCount() + dispenser.getInventory().getItem(1).getCount() < loaded);

        int state = light.getLightState();
        player.tapKey(GLFW.GLFW_KEY_L);
        player.click(screen.width / 2 - 90, screen.height / 2 - 15, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals(1, light.getLightState());
        player.click(screen.width / 2 - 90 + 8, screen.height / 2 - 15, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        assertEquals(2, light.getLightState());
        assertEquals(0, state);
    }
}
