package com.evnobex.createarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.evnobex.createarms.block.MunitionRackBlockEntity;
import com.evnobex.createarms.block.NavigationLightsBlockEntity;
import com.evnobex.createarms.client.ClientVisorHelper;
import com.evnobex.createarms.client.effects.PilotGEffectManager;
import com.evnobex.createarms.client.gui.MFDScreen;
import com.evnobex.createarms.client.render.thermal.ThermalMaskBuffer;
import com.evnobex.createarms.entity.CameraDummyEntity;
import com.evnobex.createarms.entity.TorpedoEntity;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModEntities;
import com.evnobex.createarms.register.ModItems;
import com.evnobex.createarms.register.ModParticles;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import foundry.veil.api.client.render.VeilRenderSystem;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.testhost.GameHost;
import net.neoforged.fml.testhost.HostPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * The particle providers and effect managers; every renderer in a frame.
 */
class EffectsAndRenderersTest {

    /**
     * Every particle type of the mod has a provider; sent from the server, each reaches the
     * client's particle engine or its effect manager, which tick and draw without failing or
     * logging a failed MTS preset (each takes its sprites from its particles/<id>.json).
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
        String log = TestGame.logOf(game::tick);
        assertFalse(log.contains("MTS preset expansion failed"), log);
        Set<String> engine = game.minecraft().particleEngine.getParticles().stream()
                .map(p -> p.getClass().getSimpleName()).collect(Collectors.toSet());
        assertTrue(engine.containsAll(Set.of("SnCoreFireParticle", "SnStreamerSmokeParticle", "SnSparkParticle",
                "SnDirtDustRingParticle")), engine.toString());
        for (int i = 0; i < 20; i++) {
            game.tick();
            game.frame();
        }
    }

    private static String text(GameHost game) {
        return String.join("\n", game.frame().drawnText().stream().map(t -> t.text()).toList());
    }

    /**
     * A pilot in a seat of a ship pulling up hard sees the blackout build with OVERG on the
     * helmet HUD; pushing over hard builds the redout. Level flight (here a fall) builds neither.
     */
    @Test
    void pullingHighGOnAShipBlacksOutAndNegativeGRedsOut() {
        GameHost game = TestGame.start();
        game.newWorld();
        ServerLevel level = game.serverLevel();
        BlockPos hull = new BlockPos(0, 150, 0);
        level.setBlock(hull, Blocks.RED_WOOL.defaultBlockState(), 3);
        ServerSubLevel ship = SubLevelAssemblyHelper.assembleBlocks(level, hull, List.of(hull),
                new BoundingBox3i(0, 150, 0, 0, 150, 0));
        BlockPos deck = ship.getPlot().getCenterBlock().above();
        CameraDummyEntity seat = new CameraDummyEntity(ModEntities.CAMERA_DUMMY.get(), level);
        seat.setPos(deck.getX() + 0.5, deck.getY(), deck.getZ() + 0.5);
        level.addFreshEntity(seat);
        game.serverPlayer().startRiding(seat);
        game.player().equip(EquipmentSlot.HEAD, new ItemStack(ModItems.HUD_HELMET_ITEM.get()));
        game.tick(40);
        PilotGEffectManager g = PilotGEffectManager.INSTANCE;
        assertEquals(0.0F, g.getBlackout());
        assertEquals(0.0F, g.getRedout());
        assertFalse(text(game).contains("OVERG"));

        RigidBodyHandle body = RigidBodyHandle.of(ship);
        for (int i = 0; i < 40; i++) {
            body.addLinearAndAngularVelocity(new Vector3d(0, 5, 0), null);
            game.tick();
        }
        float blackout = g.getBlackout();
        assertTrue(blackout > 0.5F, String.valueOf(blackout));
        assertEquals(0.0F, g.getRedout());
        assertTrue(text(game).contains("OVERG 8"), text(game));

        for (int i = 0; i < 40; i++) {
            body.addLinearAndAngularVelocity(new Vector3d(0, -5, 0), null);
            game.tick();
        }
        assertTrue(g.getRedout() > 0.5F, String.valueOf(g.getRedout()));
        assertTrue(g.getBlackout() < blackout);
        assertTrue(text(game).contains("OVERG -"), text(game));
    }

    /**
     * In the MFD's pod view T turns the thermal view on (WHOT, the thermal post effect, living
     * things glow) and off again (TV); closing the screen ends it.
     */
    @Test
    void thermalViewTogglesWithTInTheMfdPodView() {
        GameHost game = TestGame.start();
        game.newWorld();
        HostPlayer player = game.player();
        player.useOn(placePodAndMfd(player), Direction.UP);
        game.tick();
        assertInstanceOf(MFDScreen.class, game.minecraft().screen);
        List<String> shown = game.frame().drawnText().stream().map(t -> t.text()).toList();
        assertTrue(shown.contains("TV") && !shown.contains("WHOT"), shown.toString());

        player.tapKey(GLFW.GLFW_KEY_T);
        assertTrue(game.frame().drawnText().stream().anyMatch(t -> t.text().equals("WHOT")));
        assertNotNull(game.minecraft().gameRenderer.currentEffect());
        assertTrue(game.localPlayer().hasGlowingTag());

        player.tapKey(GLFW.GLFW_KEY_T);
        assertTrue(game.frame().drawnText().stream().anyMatch(t -> t.text().equals("TV")));
        game.tick();
        assertNull(game.minecraft().gameRenderer.currentEffect());
        assertFalse(game.localPlayer().hasGlowingTag());

        player.tapKey(GLFW.GLFW_KEY_T);
        game.frame();
        assertNotNull(game.minecraft().gameRenderer.currentEffect());
        player.closeScreen();
        game.tick();
        assertNull(game.minecraft().gameRenderer.currentEffect());
        assertFalse(game.localPlayer().hasGlowingTag());
    }

    /**
     * One frame with every block entity and entity that has a renderer present, and a ghost of
     * a missile not loaded on the client, runs every renderer without failing: each model finds its
     * geo file, the bones its code looks up and the animations it plays.
     */
    @Test
    void everyRendererRunsInAFrame() {
        GameHost game = TestGame.start();
        game.newWorld();
        ServerLevel level = game.serverLevel();
        int x = 0;
        Map<BlockEntityType<?>, BlockPos> placed = new HashMap<>();
        for (BlockEntityType<?> type : game.blockEntityRenderers().keySet()) {
            for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet()) {
                Block block = BuiltInRegistries.BLOCK.get(id);
                if (!type.isValid(block.defaultBlockState())) continue;
                BlockPos pos = new BlockPos(x, 64, 20);
                level.setBlock(pos.below(), Blocks.RED_WOOL.defaultBlockState(), 3);
                level.setBlock(pos, block.defaultBlockState(), 3);
                placed.put(type, pos);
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
        String log = TestGame.logOf(game::frame);
        assertFalse(log.contains("Unable to find animation"), log);
        // Each model drawn has the bones its code looks up, from its geo file.
        Map<BlockEntityType<?>, String> bones = Map.of(ModBlocks.CIWS_BREECH_BE.get(), "zentai",
                ModBlocks.CIWS_BARREL_BE.get(), "bone", ModBlocks.CIWS_RECOIL_SPRING_BE.get(), "bone",
                ModBlocks.ASROC_BLOCK_BE.get(), "busta", ModBlocks.AN_AAQ33_SNIPER_POD_BE.get(), "zenntai camera",
                ModBlocks.SNIPER_POD_2_BE.get(), "zenntai camera");
        for (Map.Entry<BlockEntityType<?>, String> looked : bones.entrySet()) {
            GeoModel<?> model = ((GeoBlockRenderer<?>) game.minecraft().getBlockEntityRenderDispatcher()
                    .getRenderer(game.clientLevel().getBlockEntity(placed.get(looked.getKey())))).getGeoModel();
            for (String bone : looked.getValue().split(" ")) assertNotNull(model.getAnimationProcessor().getBone(bone), bone);
        }

        // A ghost on a ship far away: drawn through the entity's renderer where the server puts it.
        PacketDistributor.sendToPlayer(game.serverPlayer(), new ModPackets.SyncShipGhostEntitiesPayload(List.of(
                new ModPackets.SyncShipGhostEntitiesPayload.GhostEntityData(java.util.UUID.randomUUID(), "AmraamEntity",
                        new Vec3(40, 120, -200), 90.0F, -10.0F))));
        game.sync();
        game.frame();
    }

    /**
     * A sniper pod and a chin gun camera, each placed once by a player looking north (it faces
     * south) and once looking east (it faces west), are drawn turned to their facing.
     */
    @Test
    void sniperPodAndCameraAreDrawnTurnedToTheirFacing() {
        GameHost game = TestGame.start();
        game.newWorld();
        HostPlayer player = game.player();
        List<ItemStack> items = List.of(new ItemStack(ModItems.AN_AAQ33_SNIPER_POD_ITEM.get()),
                new ItemStack(ModItems.CHIN_GUN_CAMERA_ITEM.get()));
        for (int i = 0; i < items.size(); i++) {
            BlockPos facingSouth = new BlockPos(3 * i, 100, 0);
            BlockPos facingWest = facingSouth.offset(0, 0, -3);
            player.teleport(3 * i + 0.5, 100, 2.5, 180.0F, 0.0F);
            player.place(items.get(i).copy(), facingSouth, Direction.UP);
            player.teleport(3 * i + 0.5, 100, 2.5, -90.0F, 0.0F);
            player.place(items.get(i).copy(), facingWest, Direction.UP);
            game.frame();
            List<Matrix4f> poses = new ArrayList<>();
            for (BlockPos pos : List.of(facingSouth, facingWest)) {
                BlockEntity be = game.clientLevel().getBlockEntity(pos);
                poses.add(new Matrix4f(((GeoBlockRenderer<?>) game.minecraft().getBlockEntityRenderDispatcher().getRenderer(be)).drawnPose(be)));
            }
            // From the one pose to the other is a quarter turn about the vertical: +X goes to -Z.
            Vector3f x = poses.get(1).mul(poses.get(0).invert()).transformDirection(new Vector3f(1, 0, 0));
            assertTrue(x.equals(new Vector3f(0, 0, -1), 1.0E-4F), items.get(i) + " " + x);
        }
    }

    /** Places a sniper pod and an MFD controller (the MFD opens on the pod's view); returns the MFD. */
    private static BlockPos placePodAndMfd(HostPlayer player) {
        player.teleport(3.5, 100, -1.5, 0.0F, 0.0F);
        player.place(new ItemStack(ModItems.AN_AAQ33_SNIPER_POD_ITEM.get()), new BlockPos(3, 100, 0), Direction.UP);
        BlockPos mfd = new BlockPos(0, 100, 0);
        player.teleport(0.5, 100, 2.5, 180.0F, 0.0F);
        player.place(new ItemStack(ModItems.MFD_CONTROLLER_ITEM.get()), mfd, Direction.UP);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return mfd;
    }

    /**
     * The worn helmet, drawn with the visor down (seen here from the MFD's pod view), finds
     * its visor animations in its animation file: the frames log none missing.
     */
    @Test
    void wornHelmetFindsItsVisorAnimations() {
        GameHost game = TestGame.start();
        game.newWorld();
        HostPlayer player = game.player();
        player.equip(EquipmentSlot.HEAD, new ItemStack(ModItems.HUD_HELMET_ITEM.get()));
        player.useOn(placePodAndMfd(player), Direction.UP);
        game.tick();
        assertTrue(ClientVisorHelper.isVisorDown());
        String log = TestGame.logOf(() -> {
            game.frame();
            game.frame();
        });
        assertFalse(log.contains("Unable to find animation"), log);
        player.closeScreen();
        game.tick();
    }

    /**
     * A torpedo fired from the MFD's pod view (weapon 13 from a linked rack) is drawn in the
     * next frame.
     */
    @Test
    void torpedoFiredFromTheMfdIsDrawn() {
        GameHost game = TestGame.start();
        game.newWorld();
        HostPlayer player = game.player();
        BlockPos mfd = placePodAndMfd(player);
        BlockPos rack = new BlockPos(-3, 100, 0);
        player.place(new ItemStack(ModItems.MUNITION_RACK_ITEM.get()), rack, Direction.UP);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TORPEDO_ITEM.get()));
        player.useOn(rack, Direction.UP);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WEAPON_LINKER_ITEM.get()));
        player.useOn(mfd, Direction.UP);
        player.useOn(rack, Direction.UP);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        for (int x = -10; x <= 10; x++) game.serverLevel().setBlock(new BlockPos(x, 100, -40), Blocks.RED_WOOL.defaultBlockState(), 3);
        player.useOn(mfd, Direction.UP);
        game.tick();
        game.frame();
        player.tapKey(GLFW.GLFW_KEY_ENTER);
        player.scroll(-1.0);
        player.tapKey(GLFW.GLFW_KEY_SPACE);

        game.frame();
        assertTrue(game.minecraft().getEntityRenderDispatcher().drawn().stream().anyMatch(d -> d.entity() instanceof TorpedoEntity));
        player.closeScreen();
    }

    /**
     * With thermal on (T) in the MFD's pod view, each frame draws the living things in view
     * (here the player, in third person after F5) into the thermal mask and lets the mask go
     * again; with thermal off nothing is drawn into it.
     */
    @Test
    void thermalViewDrawsLivingThingsIntoItsMask() {
        GameHost game = TestGame.start();
        game.newWorld();
        HostPlayer player = game.player();
        player.tapKey(GLFW.GLFW_KEY_F5);
        player.useOn(placePodAndMfd(player), Direction.UP);
        game.tick();
        assertInstanceOf(MFDScreen.class, game.minecraft().screen);
        int mask = VeilRenderSystem.renderer().getFramebufferManager().getFramebuffer(ThermalMaskBuffer.MASK).getId();
        EntityRenderDispatcher.Drawn intoMask = new EntityRenderDispatcher.Drawn(game.localPlayer(), mask);
        List<EntityRenderDispatcher.Drawn> drawn = game.minecraft().getEntityRenderDispatcher().drawn();

        player.tapKey(GLFW.GLFW_KEY_T);
        game.frame();
        assertTrue(drawn.contains(intoMask), drawn.toString());
        assertNotEquals(mask, GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING));

        player.tapKey(GLFW.GLFW_KEY_T);
        game.frame();
        assertFalse(drawn.contains(intoMask), drawn.toString());
        player.closeScreen();
        player.tapKey(GLFW.GLFW_KEY_F5);
        player.tapKey(GLFW.GLFW_KEY_F5);
        assertTrue(game.minecraft().options.getCameraType().isFirstPerson());
    }

    /**
     * The mod's block items draw through their block entity's renderer (ModBEWLR), held in
     * the hand and on the hotbar; a plain item (the torpedo) draws as before.
     */
    @Test
    void blockItemsDrawThroughTheirBlockEntityRenderers() {
        GameHost game = TestGame.start();
        game.newWorld();
        HostPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MUNITION_RACK_ITEM.get()));
        player.give(new ItemStack(ModItems.NAVIGATION_LIGHTS_ITEM.get()));
        player.give(new ItemStack(ModItems.TORPEDO_ITEM.get()));
        game.frame();
        // The rack in the hand, then the hotbar: the rack, the lights, nothing for the torpedo.
        assertEquals(List.of(MunitionRackBlockEntity.class, MunitionRackBlockEntity.class, NavigationLightsBlockEntity.class),
                game.minecraft().getBlockEntityRenderDispatcher().drawnAsItems().stream().map(Object::getClass).toList());
    }
}
