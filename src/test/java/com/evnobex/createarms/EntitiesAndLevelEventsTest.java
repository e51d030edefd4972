package com.evnobex.createarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.evnobex.createarms.client.GhostEntityClientState;
import com.evnobex.createarms.entity.Aim9Entity;
import com.evnobex.createarms.entity.AmraamEntity;
import com.evnobex.createarms.entity.BulletEntity;
import com.evnobex.createarms.entity.ChaffEntity;
import com.evnobex.createarms.entity.FlareEntity;
import com.evnobex.createarms.entity.GuidedMissileEntity;
import com.evnobex.createarms.entity.IronDomeMissileEntity;
import com.evnobex.createarms.entity.TorpedoEntity;
import com.evnobex.createarms.level.EMPManager;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModEntities;
import com.evnobex.createarms.util.SableHelper;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.testhost.GameHost;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mod's entities in flight, and the level events (EMP, missile chunk tickets, ship ghosts).
 */
class EntitiesAndLevelEventsTest {
    private GameHost game;
    private ServerLevel level;

    @BeforeEach
    void newWorld() {
        game = TestGame.start();
        game.newWorld();
        level = game.serverLevel();
    }

    /** A bullet hurts the entity it meets and breaks the block it meets; an explosive one blasts. */
    @Test
    void bulletsHitEntitiesAndBlocks() {
        BulletEntity atPlayer = spawn(ModEntities.BULLET.get(), new Vec3(0.5, 65, -6), new Vec3(0, 0, 2));
        game.tick(4);
        assertTrue(atPlayer.isRemoved());
        assertEquals(12.0f, game.serverPlayer().getHealth(), 0.01f);

        BlockPos wool = new BlockPos(20, 65, 10);
        level.setBlock(wool, Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
        BulletEntity atBlock = spawn(ModEntities.BULLET.get(), new Vec3(20.5, 65.5, 4), new Vec3(0, 0, 2));
        game.tick(4);
        assertTrue(atBlock.isRemoved());
        assertTrue(level.getBlockState(wool).isAir());
        assertTrue(game.clientLevel().getBlockState(wool).isAir());

        level.setBlock(wool, Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
        BulletEntity explosive = ModEntities.BULLET.get().create(level);
        explosive.setExplosive(true);
        explosive.setPos(20.5, 65.5, 4);
        explosive.setDeltaMovement(new Vec3(0, 0, 2));
        level.addFreshEntity(explosive);
        game.tick(4);
        assertTrue(level.getSentParticles().stream().anyMatch(p -> p.type() == ParticleTypes.EXPLOSION_EMITTER
                && Math.abs(p.z() - 10.0) < 0.5));
    }

    /**
     * A torpedo below the surface finds the nearest hostile ship (a sub-level under y 64) and
     * bursts at it; another finds a player in the water.
     */
    @Test
    void torpedoHomesOnShipsAndPlayersUnderWater() {
        BlockPos hullPos = new BlockPos(60, 60, 0);
        level.setBlock(hullPos, Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
        ServerSubLevel ship = SubLevelAssemblyHelper.assembleBlocks(level, hullPos, List.of(hullPos),
                new BoundingBox3i(60, 60, 0, 60, 60, 0));
        TorpedoEntity torpedo = spawn(ModEntities.TORPEDO.get(), new Vec3(0, 62, 20), Vec3.ZERO);
        torpedo.setLaunchDir(new Vec3(0, 0, 1));
        for (int i = 0; i < 60 && !torpedo.isRemoved(); i++) game.tick();
        assertTrue(torpedo.isRemoved());
        // The ship sinks (the stand-in's bodies fall freely), so only its column is checked.
        Vec3 shipNow = SableHelper.getProjectedCenter(ship);
        assertTrue(blasts().stream().anyMatch(b -> Math.hypot(b.x - shipNow.x, b.z - shipNow.z) < 3.0 && b.y < 64), blasts().toString());

        // One sent to a point 11.5 blocks abeam turns onto it: no tick ends within 2 blocks of it,
        // yet it bursts where its run passes the point.
        TorpedoEntity abeam = spawn(ModEntities.TORPEDO.get(), new Vec3(-300, 55, 0), new Vec3(0, 0, 3));
        abeam.setTargetPos(new Vec3(-288.5, 55, 0));
        for (int i = 0; i < 20 && !abeam.isRemoved(); i++) game.tick();
        assertTrue(burstNear(new Vec3(-288.5, 55, 0), 2.0), blasts().toString());

        game.player().teleport(0, 55, -40, 0, 0);
        TorpedoEntity second = spawn(ModEntities.TORPEDO.get(), new Vec3(0, 62, 20), Vec3.ZERO);
        second.setLaunchDir(new Vec3(0, 0, 1));
        for (int i = 0; i < 60 && !second.isRemoved(); i++) game.tick();
        assertTrue(second.isRemoved());
        assertTrue(burstNear(game.serverPlayer().position(), 3.0));
    }

    /** A guided missile spawned flying off its line steers by guide() onto its target and explodes there. */
    @Test
    void guidedMissileSteersOntoItsTargetAndExplodes() {
        BlockPos target = new BlockPos(0, 70, 400);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                level.setBlock(target.offset(dx, dy, 0), Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        AmraamEntity missile = spawn(ModEntities.AMRAAM.get(), new Vec3(0.5, 70.5, 0), new Vec3(0.5, 0, 1.0));
        missile.setTargetPos(Vec3.atCenterOf(target));
        for (int i = 0; i < 100 && !missile.isRemoved(); i++) game.tick();
        assertTrue(missile.isRemoved());
        assertEquals(1, level.getExplosions().size());
        // It blows where the hit was seen, within a tick's flight (13.5 blocks) short of the wall, on its line.
        Vec3 blast = level.getExplosions().get(0).center();
        assertTrue(Math.abs(blast.x - 0.5) < 2.0 && Math.abs(blast.y - 70.5) < 2.0 && blast.z > 386 && blast.z <= 400.5, blast.toString());
    }

    /** Flares burn out after 100 ticks, chaff after 140, both falling; the client sees them. */
    @Test
    void chaffAndFlaresFallAndBurnOut() {
        FlareEntity flare = spawn(ModEntities.FLARE.get(), new Vec3(0, 100, 0), new Vec3(0.5, 0, 0));
        ChaffEntity chaff = spawn(ModEntities.CHAFF.get(), new Vec3(4, 100, 0), new Vec3(0.5, 0, 0));
        game.tick();
        assertTrue(game.clientLevel().getEntity(flare.getId()) instanceof FlareEntity);
        assertTrue(game.clientLevel().getEntity(chaff.getId()) instanceof ChaffEntity);
        game.tick(99);
        assertFalse(flare.isRemoved());
        assertTrue(flare.getY() < 100 && flare.getX() > 0.5);
        game.tick();
        assertTrue(flare.isRemoved());
        assertTrue(game.clientLevel().getEntity(flare.getId()) == null);
        game.tick(40);
        assertTrue(chaff.isRemoved());
    }

    /** Locked on the player, an IR missile turns to one of the flares around it and a radar missile loses its lock in chaff. */
    @Test
    void flaresAndChaffBreakALockOnThePlayer() {
        Aim9Entity ir = spawn(ModEntities.AIM9.get(), new Vec3(0.5, 100, -300), Vec3.ZERO);
        AmraamEntity radar = spawn(ModEntities.AMRAAM.get(), new Vec3(100.5, 100, -300), Vec3.ZERO);
        ir.setTargetEntity(game.serverPlayer());
        radar.setTargetEntity(game.serverPlayer());
        for (int i = 0; i < 20; i++) {
            spawn(ModEntities.FLARE.get(), new Vec3(0.5, 100, -290), Vec3.ZERO);
            spawn(ModEntities.CHAFF.get(), new Vec3(100.5, 100, -290), Vec3.ZERO);
        }
        game.tick(12);
        assertTrue(ir.getTargetPos().distanceTo(game.serverPlayer().position()) > 200, String.valueOf(ir.getTargetPos()));
        assertFalse(radar.hasTarget);
    }

    /** The Iron Dome interceptor homes on its target and its burst clears the hostile missiles near it. */
    @Test
    void ironDomeInterceptorHomesAndBursts() {
        AmraamEntity hostile = spawn(ModEntities.AMRAAM.get(), new Vec3(0, 120, 60), Vec3.ZERO);
        hostile.setTargetPos(hostile.position());
        IronDomeMissileEntity interceptor = spawn(ModEntities.IRON_DOME_MISSILE.get(), new Vec3(0, 70, 0), Vec3.ZERO);
        interceptor.setTarget(hostile.getUUID(), hostile.position());
        for (int i = 0; i < 100 && !interceptor.isRemoved(); i++) game.tick();
        assertTrue(interceptor.isRemoved());
        assertTrue(hostile.isRemoved());
        assertTrue(burstNear(hostile.position(), 8.0));
    }

    /**
     * Under an EMP (EMPManager's API) a block's neighbour updates are dropped, and the level
     * tick sweeps lit lamps and powered wire dark; outside the radius and after the EMP all works.
     */
    @Test
    void empDropsNeighbourUpdatesAndSweepsRedstone() {
        BlockPos centre = new BlockPos(8000, 64, 0);
        BlockPos litLamp = centre.offset(3, 0, 0);
        level.setBlock(litLamp.offset(0, 1, 0), powered(15), Block.UPDATE_ALL);
        assertTrue(level.getBlockState(litLamp).isAir());
        level.setBlock(litLamp, Blocks.REDSTONE_LAMP.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(level.getBlockState(litLamp).getValue(RedstoneLampBlock.LIT));

        try {
            EMPManager.triggerEMP(level, centre, 8, 40);
            game.tick(10);
            assertFalse(level.getBlockState(litLamp).getValue(RedstoneLampBlock.LIT));
            assertEquals(0, level.getBlockState(litLamp.offset(0, 1, 0)).getValue(RedStoneWireBlock.POWER));

            BlockPos inside = centre.offset(0, 0, 3);
            BlockPos outside = centre.offset(0, 0, 12);
            for (BlockPos lamp : List.of(inside, outside)) {
                level.setBlock(lamp, Blocks.REDSTONE_LAMP.defaultBlockState(), Block.UPDATE_ALL);
                level.setBlock(lamp.offset(1, 0, 0), powered(15), Block.UPDATE_ALL);
            }
            assertFalse(level.getBlockState(inside).getValue(RedstoneLampBlock.LIT));
            assertTrue(level.getBlockState(outside).getValue(RedstoneLampBlock.LIT));

            game.tick(31);
            assertTrue(EMPManager.ACTIVE_EMPS.isEmpty());
            level.setBlock(inside.offset(1, 0, 0), powered(14), Block.UPDATE_ALL);
            assertTrue(level.getBlockState(inside).getValue(RedstoneLampBlock.LIT));
        } finally {
            EMPManager.ACTIVE_EMPS.clear();
        }
    }

    /**
     * Each level tick a flying missile holds chunk tickets around and ahead of it; removal
     * releases them, and a level unload drops the records of that level.
     */
    @Test
    void missileChunkTicketsFollowAndRelease() {
        AmraamEntity missile = spawn(ModEntities.AMRAAM.get(), new Vec3(8.5, 100, 8.5), new Vec3(0, 0, 2));
        missile.setTargetPos(new Vec3(8.5, 100, 2000));
        game.tick(6);
        ServerChunkCache chunks = level.getChunkSource();
        ChunkPos here = missile.chunkPosition();
        assertTrue(hasTicket(chunks, here));
        assertTrue(hasTicket(chunks, new ChunkPos(here.x, here.z + 3)), "a chunk ahead");
        assertTrue(hasTicket(chunks, new ChunkPos(0, 125)), "the target's chunk");
        assertTrue(GuidedMissileEntity.ACTIVE_TICKETS.stream().anyMatch(r -> r.level() == level));

        missile.discard();
        assertTrue(chunks.getTickets().stream().noneMatch(t -> t.type() == TicketType.PORTAL));
        assertTrue(GuidedMissileEntity.ACTIVE_TICKETS.stream().noneMatch(r -> r.level() == level));

        AmraamEntity other = spawn(ModEntities.AMRAAM.get(), new Vec3(8.5, 100, 8.5), new Vec3(0, 0, 2));
        other.setTargetPos(new Vec3(8.5, 100, 2000));
        game.tick(6);
        assertTrue(GuidedMissileEntity.ACTIVE_TICKETS.stream().anyMatch(r -> r.level() == level));
        game.newWorld();
        assertTrue(GuidedMissileEntity.ACTIVE_TICKETS.stream().noneMatch(r -> r.level() == level));
        assertFalse(GuidedMissileEntity.ACTIVE_MISSILES.contains(other));
        assertTrue(chunks.getTickets().stream().noneMatch(t -> t.type() == TicketType.PORTAL));
    }

    /** The ticket on the target's chunk is renewed, so it outlives the portal ticket's 300 ticks in a long flight. */
    @Test
    void missileKeepsItsTargetChunkTicketPastItsLifespan() {
        AmraamEntity missile = spawn(ModEntities.AMRAAM.get(), new Vec3(8.5, 100, 8.5), new Vec3(0, 0, 2));
        missile.setTargetPos(new Vec3(8.5, 100, 8000));
        game.tick(320);
        assertFalse(missile.isRemoved());
        assertTrue(hasTicket(level.getChunkSource(), new ChunkPos(0, 500)));
    }

    /** Every 10 server ticks the missiles riding a ship reach the clients as ghosts at their world position. */
    @Test
    void shipGhostsReachTheClient() {
        BlockPos deck = new BlockPos(30, 80, 0);
        level.setBlock(deck, Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
        ServerSubLevel ship = SubLevelAssemblyHelper.assembleBlocks(level, deck, List.of(deck), new BoundingBox3i(30, 80, 0, 30, 80, 0));
        Vec3 onDeck = Vec3.atCenterOf(ship.getPlot().getCenterBlock()).add(0, 1, 0);
        IronDomeMissileEntity rider = spawn(ModEntities.IRON_DOME_MISSILE.get(), onDeck, Vec3.ZERO);
        game.tick(10);
        ModPackets.SyncShipGhostEntitiesPayload.GhostEntityData ghost = GhostEntityClientState.getGhosts().stream()
                .filter(g -> g.uuid().equals(rider.getUUID())).findFirst().orElseThrow();
        assertEquals("IronDomeMissileEntity", ghost.entityType());
        assertTrue(ghost.pos().distanceTo(new Vec3(30.5, 81.5, 0.5)) < 2.0, String.valueOf(ghost.pos()));
    }

    /** Where blasts went off: vanilla explosions, and CBC shells (seen by their explosion particle). */
    private List<Vec3> blasts() {
        List<Vec3> at = new java.util.ArrayList<>(level.getExplosions().stream().map(e -> e.center()).toList());
        level.getSentParticles().stream().filter(p -> p.type() == ParticleTypes.EXPLOSION_EMITTER)
                .forEach(p -> at.add(new Vec3(p.x(), p.y(), p.z())));
        return at;
    }

    private boolean burstNear(Vec3 point, double distance) {
        return blasts().stream().anyMatch(b -> b.distanceTo(point) < distance);
    }

    private static boolean hasTicket(ServerChunkCache chunks, ChunkPos pos) {
        return chunks.getTickets().stream().anyMatch(t -> t.type() == TicketType.PORTAL && t.pos().equals(pos));
    }

    private static net.minecraft.world.level.block.state.BlockState powered(int power) {
        return Blocks.REDSTONE_WIRE.defaultBlockState().setValue(RedStoneWireBlock.POWER, power);
    }

    /** Spawns the entity as the host spawns one (position, motion, added to the level). */
    private <T extends Entity> T spawn(EntityType<T> type, Vec3 at, Vec3 motion) {
        T entity = type.create(level);
        entity.setPos(at.x, at.y, at.z);
        entity.setDeltaMovement(motion);
        level.addFreshEntity(entity);
        return entity;
    }
}
