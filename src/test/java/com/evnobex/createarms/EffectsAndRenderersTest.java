package com.evnobex.createarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModParticles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.testhost.GameHost;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/**
 * J28-J29: the particle providers and effect managers; every renderer in a frame.
 */
class EffectsAndRenderersTest {

    /**
     * J28: every particle type of the mod has a provider; sent from the server, each reaches the
     * client's particle engine or its effect manager, which tick and draw without failing.
     */
    @Test
    void everyParticleTypeSpawnsTicksAndDraws() {
        GameHost game = TestGame.start();
        game.newWorld();
        ServerLevel level = game.serverLevel();
        List<SimpleParticleType> types = new ArrayList<>();
        for (ResourceLocation id : BuiltInRegistries.PARTICLE_TYPE.keySet()) {
            if (id.getNamespace().equals(CreateArms.MODID)) types.add((SimpleParticleType) BuiltInRegistries.PARTICLE_TYPE.get(id));
        }
        assertEquals(27, types.size());
        for (ParticleType<?> type : types) assertTrue(game.particleProviders().containsKey(type), String.valueOf(type));

        Vec3 at = game.localPlayer().position().add(0, 2, -20);
        level.setBlock(BlockPos.containing(at).below(3), Blocks.RED_WOOL.defaultBlockState(), 3);
        for (SimpleParticleType type : types) {
            level.sendParticles(type, at.x, at.y, at.z, 2, 0.5, 0.5, 0.5, 0.1);
        }
        // Non-zero velocity orients the MTS preset along it.
        level.sendParticles(ModParticles.MTS_ROCKET_LAUNCHER.get(), at.x, at.y, at.z, 0, 0.0, 1.0, 0.0, 1.0);
        game.tick();
        Set<String> engine = game.minecraft().particleEngine.getParticles().stream()
                .map(p -> p.getClass().getSimpleName()).collect(Collectors.toSet());
        assertTrue(engine.containsAll(Set.of("SnCoreFireParticle", "SnStreamerSmokeParticle", "SnSparkParticle",
                "SnDirtDustRingParticle")), engine.toString());
        for (int i = 0; i < 20; i++) {
            game.tick();
            game.frame();
        }
    }

    /**
     * J29: one frame with every block entity and entity that has a renderer present, and a ghost of
     * a missile not loaded on the client, runs every renderer without failing.
     */
    @Test
    void everyRendererRunsInAFrame() {
        GameHost game = TestGame.start();
        game.newWorld();
        ServerLevel level = game.serverLevel();
        int x = 0;
        for (BlockEntityType<?> type : game.blockEntityRenderers().keySet()) {
            for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet()) {
                Block block = BuiltInRegistries.BLOCK.get(id);
                if (!type.isValid(block.defaultBlockState())) continue;
                BlockPos pos = new BlockPos(x, 64, 20);
                level.setBlock(pos.below(), Blocks.RED_WOOL.defaultBlockState(), 3);
                level.setBlock(pos, block.defaultBlockState(), 3);
                x += 3;
                break;
            }
        }
        assertEquals(game.blockEntityRenderers().size(), x / 3);
        int z = 0;
        for (EntityType<?> type : game.entityRenderers().keySet()) {
            Entity entity = type.create(level);
            entity.setPos(z, 90, -30);
            level.addFreshEntity(entity);
            z += 3;
        }
        game.sync();
        int present = 0;
        for (Entity e : game.clientLevel().entitiesForRendering()) present++;
        assertEquals(game.entityRenderers().size() + 1, present);
        game.frame();

        // A ghost on a ship far away: drawn through the entity's renderer where the server puts it.
        PacketDistributor.sendToPlayer(game.serverPlayer(), new ModPackets.SyncShipGhostEntitiesPayload(List.of(
                new ModPackets.SyncShipGhostEntitiesPayload.GhostEntityData(java.util.UUID.randomUUID(), "AmraamEntity",
                        new Vec3(40, 120, -200), 90.0F, -10.0F))));
        game.sync();
        game.frame();
    }
}
