package com.evnobex.createarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnobex.createarms.block.AbstractShipMissileBlockEntity;
import com.evnobex.createarms.block.ChinGunBlock;
import com.evnobex.createarms.block.MunitionRackBlock;
import com.evnobex.createarms.block.MunitionRackBlockEntity;
import com.evnobex.createarms.client.TvMissileCameraHandler;
import com.evnobex.createarms.entity.CameraDummyEntity;
import com.evnobex.createarms.register.ModItems;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.testhost.GameHost;
import net.neoforged.fml.testhost.HostPlayer;

import org.joml.Vector3d;
import org.lwjgl.glfw.GLFW;
import org.joml.Vector3dc;
import org.junit.jupiter.api.Test;

/**
 * Racks load, unload, launch on redstone and dock; missile blocks fly their sub-levels;
 * the TV missile is steered by its owner; the rotator and the rack adjuster.
 */
class RacksAndMissilesTest {

    private GameHost game;
    private HostPlayer player;
    private ServerLevel level;

    private void newWorld() {
        game = TestGame.start();
        game.newWorld();
        player = game.player();
        level = game.serverLevel();
    }

    /** Places the block item at pos with the player standing south of it, looking south. */
    private void place(ItemLike item, BlockPos pos) {
        player.teleport(pos.getX() + 2.5, pos.getY(), pos.getZ() + 2.5, 0.0F, 0.0F);
        player.place(new ItemStack(item), pos, Direction.UP);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    private void useWith(ItemStack stack, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.useOn(pos, Direction.UP);
    }

    private void power(BlockPos pos, int power) {
        level.setBlock(pos, Blocks.REDSTONE_WIRE.defaultBlockState().setValue(RedStoneWireBlock.POWER, power), 3);
    }

    private ServerSubLevelContainer subLevels() {
        return SubLevelContainer.getContainer(level);
    }

    private MunitionRackBlockEntity rack(BlockPos pos) {
        return (MunitionRackBlockEntity) level.getBlockEntity(pos);
    }

    /** The blocks of a small ship (3x3 of wool centred on centre), assembled by Sable. */
    private ServerSubLevel buildShip(BlockPos centre) {
        List<BlockPos> blocks = new ArrayList<>();
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                BlockPos p = centre.offset(x, 0, z);
                level.setBlock(p, Blocks.RED_WOOL.defaultBlockState(), 3);
                blocks.add(p);
            }
        }
        return SubLevelAssemblyHelper.assembleBlocks(level, centre, blocks,
                new BoundingBox3i(centre.getX() - 1, centre.getY(), centre.getZ() - 1, centre.getX() + 1, centre.getY(), centre.getZ() + 1));
    }

    private static Vec3 position(SubLevel subLevel) {
        Vector3dc p = subLevel.logicalPose().position();
        return new Vec3(p.x(), p.y(), p.z());
    }

    /** Ticks until the first explosion (at most max ticks) and returns it. */
    private Explosion tickUntilExplosion(int max) {
        for (int i = 0; i < max && level.getExplosions().isEmpty(); i++) game.tick();
        assertFalse(level.getExplosions().isEmpty(), "no explosion");
        return level.getExplosions().get(0);
    }

    /**
     * A loaded rack launches on a rising redstone edge; the missile block leaves as its own
     * sub-level along the rack's facing, flies at its aim point and explodes on the wall in its way.
     */
    @Test
    void rackLaunchesOnRedstoneAndTheMissileExplodesAtTheWall() {
        newWorld();
        BlockPos rackPos = new BlockPos(0, 100, 0);
        place(ModItems.MUNITION_RACK_ITEM.get(), rackPos);
        ItemStack hand = new ItemStack(ModItems.AIM_120C_AMRAAM_ITEM.get(), 2);
        useWith(hand, rackPos);
        assertEquals(1, rack(rackPos).getStoredItem().getCount());
        assertEquals(1, hand.getCount());

        // A wall 40 blocks north of the rack, across the flight path.
        for (int x = -2; x <= 2; x++) {
            for (int y = 97; y <= 101; y++) {
                level.setBlock(new BlockPos(x, y, -40), Blocks.RED_WOOL.defaultBlockState(), 3);
            }
        }
        power(rackPos.relative(Direction.EAST), 15);
        assertTrue(rack(rackPos).getStoredItem().isEmpty());
        assertEquals(1, subLevels().getAllSubLevels().size());
        assertTrue(level.getBlockState(rackPos.below()).isAir());

        Explosion blast = tickUntilExplosion(100);
        assertTrue(blast.center().distanceTo(new Vec3(0.5, 99.5, -40)) < 3.0, blast.center().toString());
        game.tick();
        assertTrue(subLevels().getAllSubLevels().isEmpty());
    }

    /**
     * A radar-guided missile locks the nearest ship at launch and follows it while the ship
     * moves off sideways; it explodes at the ship's new place.
     */
    @Test
    void radarMissileFollowsAMovingShip() {
        newWorld();
        BlockPos rackPos = new BlockPos(0, 100, 0);
        place(ModItems.MUNITION_RACK_ITEM.get(), rackPos);
        useWith(new ItemStack(ModItems.AIM_120C_AMRAAM_ITEM.get()), rackPos);
        ServerSubLevel ship = buildShip(new BlockPos(0, 102, -70));
        Vec3 start = position(ship);
        RigidBodyHandle.of(ship).addLinearAndAngularVelocity(new Vector3d(15, 4, 0), new Vector3d());

        power(rackPos.relative(Direction.EAST), 15);
        Vec3 shipAt = start;
        for (int i = 0; i < 100 && level.getExplosions().isEmpty(); i++) {
            shipAt = position(ship);
            game.tick();
        }
        assertFalse(level.getExplosions().isEmpty(), "no explosion");
        assertTrue(shipAt.distanceTo(start) > 10, shipAt.toString());
        Vec3 near = shipAt;
        assertTrue(level.getExplosions().stream().anyMatch(e -> e.center().distanceTo(near) < 5),
                near + " " + level.getExplosions().get(0).center());
    }

    /**
     * A rack at one end of a long carrier, whose centre lies 40 blocks off, locks the ship ahead and
     * not its own carrier.
     */
    @Test
    void rackOnALongCarrierLocksTheShipAheadNotItsCarrier() {
        newWorld();
        BlockPos rackPos = new BlockPos(0, 100, 0);
        place(ModItems.MUNITION_RACK_ITEM.get(), rackPos);
        useWith(new ItemStack(ModItems.AIM_120C_AMRAAM_ITEM.get()), rackPos);
        List<BlockPos> blocks = new ArrayList<>(List.of(rackPos));
        for (int z = 0; z <= 40; z++) {
            level.setBlock(new BlockPos(0, 101, z), Blocks.RED_WOOL.defaultBlockState(), 3);
            blocks.add(new BlockPos(0, 101, z));
        }
        BlockPos anchor = new BlockPos(0, 101, 40);
        ServerSubLevel carrier = SubLevelAssemblyHelper.assembleBlocks(level, anchor, blocks, new BoundingBox3i(0, 100, 0, 0, 101, 40));
        BlockPos rackOnCarrier = rackPos.offset(carrier.getPlot().getCenterBlock().subtract(anchor));
        ServerSubLevel ship = buildShip(new BlockPos(0, 102, -70));

        power(rackOnCarrier.relative(Direction.EAST), 15);
        assertTrue(rack(rackOnCarrier).getStoredItem().isEmpty());
        SubLevel missile = subLevels().getAllSubLevels().stream().filter(s -> s != carrier && s != ship).findFirst().orElseThrow();
        AbstractShipMissileBlockEntity missileBe = (AbstractShipMissileBlockEntity) level.getBlockEntity(missile.getPlot().getCenterBlock());
        assertEquals(ship.getUniqueId(), missileBe.getTargetUUID());
    }

    /** An unguided bomb leaves the rack with its launch speed and falls until it hits the ground. */
    @Test
    void freeFallBombDropsOntoTheGround() {
        newWorld();
        BlockPos rackPos = new BlockPos(0, 100, 0);
        place(ModItems.MUNITION_RACK_ITEM.get(), rackPos);
        useWith(new ItemStack(ModItems.DUMB_BOMB_ITEM.get()), rackPos);
        for (int z = -60; z <= -10; z++) level.setBlock(new BlockPos(0, 70, z), Blocks.RED_WOOL.defaultBlockState(), 3);

        power(rackPos.relative(Direction.EAST), 15);
        Explosion blast = tickUntilExplosion(100);
        // 29 blocks of fall take about 2.4 s, at 15 blocks per second forward.
        assertEquals(71.0, blast.center().y, 0.6, blast.center().toString());
        assertEquals(0.5, blast.center().x, 0.01);
        assertTrue(blast.center().z < -30 && blast.center().z > -42, blast.center().toString());
        assertEquals(6.0F, blast.radius());
        game.tick();
        assertTrue(subLevels().getAllSubLevels().isEmpty());
    }

    /** A free missile body brought under an empty rack is taken in, and its sub-level is gone. */
    @Test
    void freeMissileDocksIntoAnEmptyRack() {
        newWorld();
        BlockPos rackPos = new BlockPos(0, 100, 0);
        place(ModItems.MUNITION_RACK_ITEM.get(), rackPos);
        BlockPos below = rackPos.below();
        // The rack looks for missiles every 10 game ticks; Sable's step after each tick would let
        // the free body fall (the stand-in has no collisions), so it is made just before a scan.
        while (level.getGameTime() % 10 != 0) game.tick();
        place(ModItems.DUMB_BOMB_ITEM.get(), below);
        assertTrue(SubLevelAssemblyHelper.assembleBlocks(level, below, List.of(below),
                new BoundingBox3i(below.getX(), below.getY(), below.getZ(), below.getX(), below.getY(), below.getZ())) != null);

        game.tick(2);
        ItemStack stored = rack(rackPos).getStoredItem();
        assertTrue(stored.is(ModItems.DUMB_BOMB_ITEM.get()), stored.toString());
        assertEquals(1, stored.getCount());
        assertTrue(subLevels().getAllSubLevels().isEmpty());
        assertTrue(level.getBlockState(below).isAir());
    }

    /**
     * Each rack's own counts, chin-gun ammo kept as a stack, and empty-hand unloading (one at
     * a time from multi-slot racks).
     */
    @Test
    void racksLoadByTheirRulesAndUnloadByHand() {
        newWorld();
        BlockPos dual = new BlockPos(0, 100, 0);
        place(ModItems.DUAL_RACK_ITEM.get(), dual);
        ItemStack sidewinders = new ItemStack(ModItems.AIM_9_SIDEWINDER_ITEM.get(), 3);
        useWith(sidewinders, dual);
        useWith(sidewinders, dual);
        assertEquals(2, rack(dual).getStoredItem().getCount());
        useWith(ItemStack.EMPTY, dual);
        assertEquals(1, rack(dual).getStoredItem().getCount());
        assertTrue(player.server().getMainHandItem().is(ModItems.AIM_9_SIDEWINDER_ITEM.get()));

        BlockPos four = new BlockPos(3, 100, 0);
        place(ModItems.GBU39_RACK_ITEM.get(), four);
        ItemStack bombs = new ItemStack(ModItems.GBU_39_ITEM.get(), 4);
        for (int i = 0; i < 4; i++) useWith(bombs, four);
        assertEquals(4, rack(four).getStoredItem().getCount());

        BlockPos ammo = new BlockPos(6, 100, 0);
        place(ModItems.MUNITION_RACK_ITEM.get(), ammo);
        useWith(new ItemStack(ModItems.CHIN_GUN_AMMO_ITEM.get(), 40), ammo);
        ItemStack more = new ItemStack(ModItems.CHIN_GUN_AMMO_ITEM.get(), 40);
        useWith(more, ammo);
        assertEquals(64, rack(ammo).getStoredItem().getCount());
        assertEquals(16, more.getCount());
        useWith(ItemStack.EMPTY, ammo);
        assertTrue(rack(ammo).getStoredItem().isEmpty());
        assertEquals(64, player.server().getMainHandItem().getCount());

        BlockPos stinger = new BlockPos(9, 100, 0);
        place(ModItems.STINGER_LAUNCHER_ITEM.get(), stinger);
        ItemStack stingers = new ItemStack(ModItems.STINGER_ITEM.get(), 3);
        for (int i = 0; i < 3; i++) useWith(stingers, stinger);
        assertEquals(2, rack(stinger).getStoredItem().getCount());
        assertEquals(1, stingers.getCount());
        // The client's copy of the rack shows the same load.
        assertEquals(2, ((MunitionRackBlockEntity) game.clientLevel().getBlockEntity(stinger)).getStoredItem().getCount());
    }

    /**
     * A rack refuses a munition its rules do not take, or a rack item named like a munition,
     * and a full rack takes no more.
     */
    @Test
    void racksRefuseWrongMunitionsAndTakeNoMoreWhenFull() {
        newWorld();
        BlockPos aim120 = new BlockPos(0, 100, 0);
        place(ModItems.AIM120_RACK_ITEM.get(), aim120);
        useWith(new ItemStack(ModItems.AIM_9_SIDEWINDER_ITEM.get()), aim120);
        assertTrue(rack(aim120).getStoredItem().isEmpty());

        BlockPos plain = new BlockPos(3, 100, 0);
        place(ModItems.MUNITION_RACK_ITEM.get(), plain);
        useWith(new ItemStack(ModItems.GBU_39_ITEM.get()), plain);
        // Rack items named like a munition are not loaded.
        useWith(new ItemStack(ModItems.SIDEWINDER_RACK_ITEM.get()), plain);
        useWith(new ItemStack(ModItems.AGM114_RACK_ITEM.get()), plain);
        assertTrue(rack(plain).getStoredItem().isEmpty());
        ItemStack amraams = new ItemStack(ModItems.AIM_120C_AMRAAM_ITEM.get(), 2);
        useWith(amraams, plain);
        useWith(amraams, plain);
        assertEquals(1, rack(plain).getStoredItem().getCount());
        assertEquals(1, amraams.getCount());

        BlockPos dual = new BlockPos(6, 100, 0);
        place(ModItems.DUAL_RACK_ITEM.get(), dual);
        ItemStack r73s = new ItemStack(ModItems.R73_ITEM.get(), 3);
        for (int i = 0; i < 3; i++) useWith(r73s, dual);
        assertEquals(2, rack(dual).getStoredItem().getCount());
        assertEquals(1, r73s.getCount());
    }

    /** The rotator turns a rack's and a sniper pod's facing; the adjuster steps rack offsets. */
    @Test
    void rotatorTurnsFacingAndAdjusterMovesOffsets() {
        newWorld();
        BlockPos rackPos = new BlockPos(0, 100, 0);
        place(ModItems.MUNITION_RACK_ITEM.get(), rackPos);
        BlockPos podPos = new BlockPos(3, 100, 0);
        place(ModItems.AN_AAQ33_SNIPER_POD_ITEM.get(), podPos);
        assertEquals(Direction.NORTH, level.getBlockState(rackPos).getValue(MunitionRackBlock.FACING));

        ItemStack rotator = new ItemStack(ModItems.BLOCK_ROTATOR_ITEM.get());
        useWith(rotator, rackPos);
        assertEquals(Direction.EAST, level.getBlockState(rackPos).getValue(MunitionRackBlock.FACING));
        assertEquals(Direction.EAST, game.clientLevel().getBlockState(rackPos).getValue(MunitionRackBlock.FACING));
        useWith(rotator, podPos);
        assertEquals(Direction.EAST, level.getBlockState(podPos).getValue(ChinGunBlock.FACING));
        assertEquals("§6[Sniper Pod] §fRotated facing to §eEAST", player.actionBar().get(player.actionBar().size() - 1));

        ItemStack adjuster = new ItemStack(ModItems.RACK_ADJUSTER_ITEM.get());
        useWith(adjuster, rackPos);
        assertEquals(0.1F, rack(rackPos).getYOffset(), 1.0E-6F);
        player.setSneaking(true);
        useWith(adjuster, rackPos);
        useWith(adjuster, rackPos);
        player.setSneaking(false);
        assertEquals(-0.1F, rack(rackPos).getYOffset(), 1.0E-6F);
        assertEquals(-0.1F, ((MunitionRackBlockEntity) game.clientLevel().getBlockEntity(rackPos)).getYOffset(), 1.0E-6F);

        BlockPos stinger = new BlockPos(6, 100, 0);
        place(ModItems.STINGER_LAUNCHER_ITEM.get(), stinger);
        useWith(adjuster, stinger);
        assertEquals(0.1F, rack(stinger).getXOffset(), 1.0E-6F);
        assertEquals(0.0F, rack(stinger).getYOffset());
    }

    private static Vec3 nose(SubLevel subLevel) {
        Vector3d n = subLevel.logicalPose().orientation().transform(new Vector3d(0, 0, -1));
        return new Vec3(n.x, n.y, n.z);
    }

    /** Where the client's camera looks. */
    private Vec3 look() {
        Entity camera = game.minecraft().getCameraEntity();
        return Vec3.directionFromRotation(camera.getXRot(), camera.getYRot());
    }

    /**
     * Places an MFD, its sniper pod and a launcher (turned east by the rotator if asked) with a TV
     * missile, links them, then in the MFD locks the pod's point (Enter), selects the TV missile
     * (wheel) and FIREs (Space). Returns the launcher.
     */
    private BlockPos fireTvMissileFromTheMfd(ItemLike launcher, boolean turnEast) {
        newWorld();
        BlockPos mfdPos = new BlockPos(0, 100, 0);
        place(ModItems.MFD_CONTROLLER_ITEM.get(), mfdPos);
        place(ModItems.AN_AAQ33_SNIPER_POD_ITEM.get(), new BlockPos(3, 100, 0));
        BlockPos rackPos = new BlockPos(-3, 100, 0);
        place(launcher, rackPos);
        if (turnEast) useWith(new ItemStack(ModItems.BLOCK_ROTATOR_ITEM.get()), rackPos);
        useWith(new ItemStack(ModItems.TV_MISSILE_ITEM.get()), rackPos);
        ItemStack linker = new ItemStack(ModItems.WEAPON_LINKER_ITEM.get());
        useWith(linker, mfdPos);
        useWith(linker, rackPos);

        var window = game.minecraft().getWindow();
        player.moveMouse(window.getScreenWidth() / 2.0 / window.getGuiScale(), window.getScreenHeight() / 2.0 / window.getGuiScale());
        useWith(ItemStack.EMPTY, mfdPos);
        game.tick();
        game.frame();
        player.tapKey(GLFW.GLFW_KEY_ENTER);
        player.scroll(-1.0);
        player.tapKey(GLFW.GLFW_KEY_SPACE);
        player.closeScreen();
        return rackPos;
    }

    /**
     * A TV missile fired from the MFD hands its owner's client a camera on it; W dips its
     * nose, A turns it left, Shift speeds it up and Space blows it up, giving the view back.
     */
    @Test
    void tvMissileFiredFromTheMfdIsSteeredFromItsCamera() {
        BlockPos rackPos = fireTvMissileFromTheMfd(ModItems.MUNITION_RACK_ITEM.get(), false);
        assertTrue(rack(rackPos).getStoredItem().isEmpty());
        assertEquals(1, subLevels().getAllSubLevels().size());
        ServerSubLevel missile = subLevels().getAllSubLevels().iterator().next();

        game.tick(21);
        assertTrue(TvMissileCameraHandler.isActive());
        assertInstanceOf(CameraDummyEntity.class, game.minecraft().getCameraEntity());
        Vec3 before = nose(missile);
        assertEquals(-1.0, before.z, 0.01, before.toString());
        assertEquals(-1.0, look().z, 0.01, look().toString());

        player.pressKey(GLFW.GLFW_KEY_W);
        game.tick(6);
        player.releaseKey(GLFW.GLFW_KEY_W);
        Vec3 dipped = nose(missile);
        assertTrue(dipped.y < -0.3, dipped.toString());
        assertEquals(0.0, dipped.x, 0.01);

        player.pressKey(GLFW.GLFW_KEY_A);
        game.tick(6);
        player.releaseKey(GLFW.GLFW_KEY_A);
        Vec3 turned = nose(missile);
        assertTrue(turned.x < -0.3, turned.toString());

        player.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        game.tick(3);
        double boosted = RigidBodyHandle.of(missile).getLinearVelocity().length();
        assertTrue(boosted > 2.0, "speed " + boosted);
        player.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);

        assertTrue(level.getExplosions().isEmpty());
        Vec3 at = position(missile);
        player.pressKey(GLFW.GLFW_KEY_SPACE);
        game.tick();
        player.releaseKey(GLFW.GLFW_KEY_SPACE);
        assertEquals(1, level.getExplosions().size());
        assertTrue(level.getExplosions().get(0).center().distanceTo(at) < 1.5, level.getExplosions().get(0).center() + " " + at);
        assertFalse(TvMissileCameraHandler.isActive());
        assertEquals(game.minecraft().player, game.minecraft().getCameraEntity());
        game.tick();
        assertTrue(subLevels().getAllSubLevels().isEmpty());
    }

    /**
     * A TV missile dropped by a trapeze turned east, fired from the MFD, hands its owner's
     * client a camera looking east, the way it flies; Space blows it up.
     */
    @Test
    void tvMissileOffAnEastFacingTrapezeGivesItsOwnerACameraLookingEast() {
        fireTvMissileFromTheMfd(ModItems.TRAPEZE_LAUNCHER_ITEM.get(), true);
        // The doors open for 40 ticks; the camera comes a second into the flight.
        game.tick(62);
        assertTrue(TvMissileCameraHandler.isActive());
        assertInstanceOf(CameraDummyEntity.class, game.minecraft().getCameraEntity());
        assertEquals(1.0, look().x, 0.01, look().toString());

        player.pressKey(GLFW.GLFW_KEY_SPACE);
        game.tick();
        player.releaseKey(GLFW.GLFW_KEY_SPACE);
        assertFalse(TvMissileCameraHandler.isActive());
    }

    private void typeInto(Screen s, int boxX, String text) {
        player.click((s.width - 400) / 2 + boxX + 60, (s.height - 256) / 2 + 225, 0);
        for (int i = 0; i < 4; i++) player.tapKey(GLFW.GLFW_KEY_BACKSPACE);
        player.type(text);
    }

    /**
     * A GPS missile (Tomahawk out of a VLS cell, launched from the CIC at a typed point)
     * climbs out, turns and explodes at that point.
     */
    @Test
    void gpsMissileReachesItsPoint() {
        newWorld();
        for (int i = 0; i < 6; i++) place(ModItems.VLS_CELL_ITEM.get(), new BlockPos(0, 64 + i, 0));
        BlockPos hatch = new BlockPos(0, 70, 0);
        place(ModItems.VLS_HATCH_ITEM.get(), hatch);
        useWith(new ItemStack(ModItems.TOMAHAWK_BLOCK_ITEM.get()), hatch);
        BlockPos cic = new BlockPos(4, 64, 0);
        place(ModItems.CIC_TERMINAL_ITEM.get(), cic);
        ItemStack linker = new ItemStack(ModItems.WEAPON_LINKER_ITEM.get());
        useWith(linker, cic);
        useWith(linker, hatch);
        useWith(ItemStack.EMPTY, cic);
        game.frame();
        Screen screen = game.minecraft().screen;
        int left = (screen.width - 400) / 2;
        int top = (screen.height - 256) / 2;
        player.click(left + 130, top + 51, 0);
        typeInto(screen, 85, "120");
        typeInto(screen, 165, "90");
        typeInto(screen, 245, "-60");
        player.click(left + 330, top + 74, 0);
        player.closeScreen();

        Explosion blast = tickUntilExplosion(300);
        assertTrue(blast.center().distanceTo(new Vec3(120.5, 90.5, -59.5)) < 2.5, blast.center().toString());
        assertEquals(48.0F, blast.radius());
    }
}
