package com.evnobex.createarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.evnobex.createarms.block.AbstractLightBlockEntity;
import com.evnobex.createarms.block.AerialTargetControllerBlockEntity;
import com.evnobex.createarms.block.CicTerminalBlockEntity;
import com.evnobex.createarms.block.MFDControllerBlockEntity;
import com.evnobex.createarms.block.NavigationLightsBlockEntity;
import com.evnobex.createarms.client.gui.MFDScreen;
import com.evnobex.createarms.client.renderer.HudHelmetRenderer;
import com.evnobex.createarms.register.ModItems;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.testhost.GameHost;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The lights and the lighting adjuster, the weapon linker, the explosion verification tool.
 */
class LightsAndToolsTest {
    private GameHost game;
    private ServerLevel level;

    @BeforeEach
    void newWorld() {
        game = TestGame.start();
        game.newWorld();
        level = game.serverLevel();
        // Far from the positions other tests use, so MFDs they left in the client registry are out of range.
        game.player().teleport(4000, 64, 3, 0, 0);
    }

    /**
     * Lights go on a floor, a wall and a ceiling; use cycles a navigation light's colour; the
     * MFD's lights page sets a light's state, and the helmet-light key cycles every linked light.
     */
    @Test
    void lightsFollowUseMfdAndHelmetKey() {
        // The helmet talks to the nearest MFD the client knows: stay clear of MFDs other tests left.
        game.player().teleport(6000, 64, 3, 0, 0);
        BlockPos hull = new BlockPos(6000, 70, 0);
        level.setBlock(hull, Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
        BlockPos nav = place(ModItems.NAVIGATION_LIGHTS_ITEM.get(), hull, Direction.UP);
        BlockPos beacon = place(ModItems.ANTI_COLLISION_BEACON_ITEM.get(), hull, Direction.EAST);
        BlockPos formation = place(ModItems.FORMATION_LIGHTS_ITEM.get(), hull, Direction.DOWN);
        assertEquals(AttachFace.FLOOR, level.getBlockState(nav).getValue(FaceAttachedHorizontalDirectionalBlock.FACE));
        BlockState wall = level.getBlockState(beacon);
        assertEquals(AttachFace.WALL, wall.getValue(FaceAttachedHorizontalDirectionalBlock.FACE));
        assertEquals(Direction.EAST, wall.getValue(FaceAttachedHorizontalDirectionalBlock.FACING));
        assertEquals(AttachFace.CEILING, level.getBlockState(formation).getValue(FaceAttachedHorizontalDirectionalBlock.FACE));

        // Use with an empty hand: left wing (red) -> right wing (green), on the client too.
        game.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.player().useOn(nav, Direction.UP);
        assertEquals(1, ((NavigationLightsBlockEntity) level.getBlockEntity(nav)).getLightType());
        assertEquals(1, ((NavigationLightsBlockEntity) game.clientLevel().getBlockEntity(nav)).getLightType());
        assertTrue(last(game.player().actionBar()).contains("Right Wing (Green)"), game.player().actionBar().toString());

        // An MFD with the three lights linked; its lights page (L) turns the beacon knob up to FLASH.
        level.setBlock(new BlockPos(6003, 63, 0), Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
        BlockPos mfd = place(ModItems.MFD_CONTROLLER_ITEM.get(), new BlockPos(6003, 63, 0), Direction.UP);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WEAPON_LINKER_ITEM.get()));
        for (BlockPos p : List.of(mfd, nav, beacon, formation)) game.player().useOn(p, Direction.UP);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.player().useOn(mfd, Direction.UP);
        game.tick();
        MFDScreen screen = assertInstanceOf(MFDScreen.class, game.minecraft().screen);
        game.player().tapKey(GLFW.GLFW_KEY_L);
        game.player().click(screen.width / 2.0 + 8, screen.height / 2.0 - 15, 0);
        assertEquals(1, light(beacon).getLightState());
        assertEquals(0, light(nav).getLightState());
        assertEquals(1, ((NavigationLightsBlockEntity) level.getBlockEntity(nav)).getLightType());
        game.player().closeScreen();

        // The helmet-light key, helmet worn with the visor down: every linked light steps on from
        // the first one's state (nav: OFF -> FLASH -> ON).
        game.player().equip(EquipmentSlot.HEAD, new ItemStack(ModItems.HUD_HELMET_ITEM.get()));
        if (!HudHelmetRenderer.isVisorDown) game.player().tapKey(GLFW.GLFW_KEY_H);
        game.player().tapKey(GLFW.GLFW_KEY_L);
        game.player().tapKey(GLFW.GLFW_KEY_L);
        for (BlockPos p : List.of(nav, beacon, formation)) {
            assertEquals(2, light(p).getLightState());
            assertEquals(2, ((AbstractLightBlockEntity) game.clientLevel().getBlockEntity(p)).getLightState());
        }
        assertTrue(last(game.player().actionBar()).contains("ON"), game.player().actionBar().toString());
    }

    /**
     * The lighting adjuster. Use in the air picks the axis (X, Y, Z); use on a light moves that
     * offset by 0.1 (sneaking: back), wrapping past 2.0 to -2.0; left-click turns the light 15
     * degrees about that axis (sneaking: back, within 0..360) and does not break it.
     */
    @Test
    void lightingAdjusterMovesAndTurnsLights() {
        BlockPos hull = new BlockPos(4000, 70, 0);
        level.setBlock(hull, Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
        BlockPos pos = place(ModItems.FORMATION_LIGHTS_ITEM.get(), hull, Direction.UP);
        AbstractLightBlockEntity light = light(pos);

        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.LIGHTING_ADJUSTER_ITEM.get()));
        game.player().use();
        assertTrue(last(game.player().actionBar()).contains("Y-Axis"), game.player().actionBar().toString());

        game.player().useOn(pos, Direction.UP);
        assertEquals(0.1f, light.getYOffset(), 1e-6f);
        assertEquals(0.1f, ((AbstractLightBlockEntity) game.clientLevel().getBlockEntity(pos)).getYOffset(), 1e-6f);
        assertEquals(0.0f, light.getXOffset());
        game.player().setSneaking(true);
        game.player().useOn(pos, Direction.UP);
        game.player().setSneaking(false);
        assertEquals(0.0f, light.getYOffset(), 1e-6f);
        for (int i = 0; i < 21; i++) game.player().useOn(pos, Direction.UP);
        assertEquals(-2.0f, light.getYOffset(), 1e-6f);
        assertTrue(last(game.player().actionBar()).contains("Y-Offset adjusted to: -2.0"), game.player().actionBar().toString());

        // Left-click: yaw for the Y axis; the light stays.
        game.player().leftClick(pos);
        assertEquals(15.0f, light.getYawOffset());
        game.player().setSneaking(true);
        game.player().leftClick(pos);
        game.player().leftClick(pos);
        game.player().setSneaking(false);
        assertEquals(345.0f, light.getYawOffset());
        assertEquals(0.0f, light.getPitchOffset());
        assertEquals(345.0f, ((AbstractLightBlockEntity) game.clientLevel().getBlockEntity(pos)).getYawOffset());
        assertTrue(last(game.player().actionBar()).contains("Y-Rotation (Yaw) set to: 345.0"), game.player().actionBar().toString());
        assertTrue(level.getBlockEntity(pos) == light);
    }

    /**
     * The linker saves an MFD and hands it each device clicked afterwards, with a message per
     * device; once the saved MFD is gone it says so.
     */
    @Test
    void linkerLinksDevicesToTheSavedMfd() {
        BlockPos mfdPos = placeOnFloor(ModItems.MFD_CONTROLLER_ITEM.get(), new BlockPos(4000, 64, 0));
        BlockPos radar = placeOnFloor(ModItems.APG_RADAR_ITEM.get(), new BlockPos(4002, 64, 0));
        BlockPos gun = placeOnFloor(ModItems.CHIN_GUN_ITEM.get(), new BlockPos(4004, 64, 0));
        BlockPos camera = placeOnFloor(ModItems.CHIN_GUN_CAMERA_ITEM.get(), new BlockPos(4006, 64, 0));
        BlockPos rack = placeOnFloor(ModItems.MUNITION_RACK_ITEM.get(), new BlockPos(4008, 64, 0));
        BlockPos dispenser = placeOnFloor(ModItems.COUNTERMEASURE_DISPENSER_ITEM.get(), new BlockPos(4010, 64, 0));
        BlockPos pod = placeOnFloor(ModItems.JAMMING_POD_ITEM.get(), new BlockPos(4012, 64, 0));
        BlockPos light = placeOnFloor(ModItems.NAVIGATION_LIGHTS_ITEM.get(), new BlockPos(4014, 64, 0));
        MFDControllerBlockEntity mfd = (MFDControllerBlockEntity) level.getBlockEntity(mfdPos);

        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WEAPON_LINKER_ITEM.get()));
        assertEquals("MFD Controller location saved to linker!", link(mfdPos));
        assertEquals("APG Radar linked to MFD Controller!", link(radar));
        // The chin gun's own use answers every click, so the linker reaches it sneaking.
        game.player().setSneaking(true);
        assertEquals("Chin Gun linked to MFD Controller!", link(gun));
        game.player().setSneaking(false);
        assertEquals(gun, mfd.getChinGunPos());
        assertEquals("Chin Gun linked to MFD Controller!", link(camera));
        assertEquals("Munition Rack linked to MFD Controller!", link(rack));
        assertEquals("Countermeasure Dispenser linked to MFD Controller!", link(dispenser));
        assertEquals("Jamming Pod linked to MFD Controller!", link(pod));
        assertTrue(link(light).startsWith("Flight Light linked to MFD Controller!"));
        assertEquals(radar, mfd.getRadarPos());
        assertEquals(camera, mfd.getChinGunPos());
        assertEquals(List.of(rack), mfd.getLinkedRacks());
        assertEquals(List.of(dispenser), mfd.getLinkedDispensers());
        assertEquals(pod, mfd.getJammingPodPos());
        assertEquals(List.of(light), mfd.getLinkedLights());
        // The client's copy of the MFD has the links too.
        assertEquals(List.of(light), ((MFDControllerBlockEntity) game.clientLevel().getBlockEntity(mfdPos)).getLinkedLights());

        level.removeBlock(mfdPos, false);
        assertEquals("Saved MFD Controller no longer exists.", link(radar));
        assertEquals("Saved MFD Controller no longer exists.", link(rack));
    }

    /**
     * A saved CIC takes VLS hatches, the radar and a CIWS breech; a saved target controller
     * takes the next plain block as its orbit centre, once. Racks want an MFD, VLS a CIC.
     */
    @Test
    void linkerLinksCicAndOrbitCentre() {
        BlockPos cicPos = placeOnFloor(ModItems.CIC_TERMINAL_ITEM.get(), new BlockPos(4000, 64, 0));
        BlockPos vls = placeOnFloor(ModItems.VLS_HATCH_ITEM.get(), new BlockPos(4002, 64, 0));
        BlockPos radar = placeOnFloor(ModItems.APG_RADAR_ITEM.get(), new BlockPos(4004, 64, 0));
        BlockPos rack = placeOnFloor(ModItems.MUNITION_RACK_ITEM.get(), new BlockPos(4006, 64, 0));
        BlockPos breech = placeOnFloor(ModItems.CIWS_BREECH_ITEM.get(), new BlockPos(4008, 64, 0));
        CicTerminalBlockEntity cic = (CicTerminalBlockEntity) level.getBlockEntity(cicPos);

        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WEAPON_LINKER_ITEM.get()));
        assertEquals("Click a CIC Terminal first to save its location.", link(vls));
        assertEquals("CIC Terminal location saved to linker! Now click VLS blocks to link them.", link(cicPos));
        assertEquals("VLS linked to CIC Terminal!", link(vls));
        assertEquals("APG Radar linked to CIC Terminal!", link(radar));
        assertEquals("CIWS linked to CIC Terminal!", link(breech));
        assertEquals(List.of(breech), cic.getLinkedCiws());
        assertEquals("Click an MFD Controller first to save its location.", link(rack));
        assertTrue(cic.getLinkedVls().contains(vls));
        assertEquals(radar, cic.getRadarPos());

        // The target controller (sneaking, as its own use opens its screen), then the orbit centre.
        level.setBlock(new BlockPos(4010, 64, 0), Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
        game.player().place(new ItemStack(ModItems.AERIAL_TARGET_CONTROLLER_ITEM.get()), new BlockPos(4010, 64, 0), Direction.UP);
        game.tick();
        BlockPos atcPos = SubLevelContainer.<ServerSubLevelContainer>getContainer(level).getAllSubLevels().iterator().next()
                .getPlot().getCenterBlock();
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WEAPON_LINKER_ITEM.get()));
        game.player().setSneaking(true);
        assertEquals("Aerial Target Controller saved. Now click the orbit center block.", link(atcPos));
        game.player().setSneaking(false);
        BlockPos centre = new BlockPos(4010, 64, 0);
        assertEquals("Orbit center set to 4010, 64, 0!", link(centre));
        assertEquals(centre, ((AerialTargetControllerBlockEntity) level.getBlockEntity(atcPos)).getOrbitCenterPos());
        int lines = game.player().actionBar().size();
        game.player().useOn(centre.offset(0, 0, 1), Direction.UP);
        assertEquals(lines, game.player().actionBar().size());
    }

    /** A fresh linker links nothing and tells which controller to save first. */
    @Test
    void linkerWithNothingSavedRefuses() {
        BlockPos radar = placeOnFloor(ModItems.APG_RADAR_ITEM.get(), new BlockPos(4002, 64, 0));
        BlockPos camera = placeOnFloor(ModItems.CHIN_GUN_CAMERA_ITEM.get(), new BlockPos(4004, 64, 0));
        BlockPos dispenser = placeOnFloor(ModItems.COUNTERMEASURE_DISPENSER_ITEM.get(), new BlockPos(4006, 64, 0));
        BlockPos pod = placeOnFloor(ModItems.JAMMING_POD_ITEM.get(), new BlockPos(4008, 64, 0));
        BlockPos light = placeOnFloor(ModItems.FORMATION_LIGHTS_ITEM.get(), new BlockPos(4010, 64, 0));

        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WEAPON_LINKER_ITEM.get()));
        assertEquals("Click an MFD or CIC Controller first to save its location.", link(radar));
        assertEquals("Click an MFD or Chin Gun Controller first to save its location.", link(camera));
        for (BlockPos device : List.of(dispenser, pod, light)) {
            assertEquals("Click an MFD Controller first to save its location.", link(device));
        }
        assertTrue(game.serverPlayer().getMainHandItem().get(DataComponents.CUSTOM_DATA) == null);
    }

    /**
     * Sneak-use steps the tier 1..15 round; use blasts at the looked-at block, as a CBC shell
     * when CBC is loaded, else as a vanilla explosion of radius 4 x tier; a look at nothing blasts nothing.
     */
    @Test
    void explosionToolCyclesTierAndBlastsLookedAtBlock() {
        BlockPos target = new BlockPos(4000, 65, 13);
        level.setBlock(target, Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.EXPLOSION_VERIFICATION_TOOL.get()));
        game.player().lookAt(Vec3.atCenterOf(target));
        game.player().use();
        assertTrue(level.getBlockState(target).isAir());
        assertTrue(level.getSentParticles().stream().anyMatch(p -> p.type() == ParticleTypes.EXPLOSION_EMITTER
                && new Vec3(p.x(), p.y(), p.z()).distanceTo(new Vec3(4000.5, 65.5, 13.0)) < 0.1));
        assertTrue(level.getExplosions().isEmpty());

        game.player().setSneaking(true);
        game.player().use();
        assertTrue(last(game.player().actionBar()).endsWith("Tier 2"), game.player().actionBar().toString());
        for (int i = 0; i < 14; i++) game.player().use();
        assertTrue(last(game.player().actionBar()).endsWith("Tier 1"), game.player().actionBar().toString());
        game.player().use();
        game.player().setSneaking(false);

        game.setLoadedMods(List.of("minecraft", "neoforge", "geckolib", "sable", "veil"));
        try {
            level.setBlock(target, Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
            game.player().use();
            assertEquals(1, level.getExplosions().size());
            assertEquals(8.0f, level.getExplosions().get(0).radius());
            assertTrue(level.getExplosions().get(0).center().distanceTo(new Vec3(4000.5, 65.5, 13.0)) < 0.1);

            game.player().lookAt(new Vec3(4000, 200, 3));
            game.player().use();
            assertEquals(1, level.getExplosions().size());
        } finally {
            game.setLoadedMods(GameHost.DEFAULT_MOD_IDS);
        }
    }

    private String link(BlockPos pos) {
        int before = game.player().actionBar().size();
        game.player().useOn(pos, Direction.UP);
        assertEquals(before + 1, game.player().actionBar().size(), game.player().actionBar().toString());
        return last(game.player().actionBar());
    }

    private BlockPos placeOnFloor(Item item, BlockPos pos) {
        level.setBlock(pos.below(), Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
        return place(item, pos.below(), Direction.UP);
    }

    private AbstractLightBlockEntity light(BlockPos pos) {
        return (AbstractLightBlockEntity) level.getBlockEntity(pos);
    }

    /** Places the block item against the face of the block at against; returns where it went. */
    private BlockPos place(Item item, BlockPos against, Direction face) {
        game.player().place(new ItemStack(item), against, face);
        BlockPos pos = against.relative(face);
        assertFalse(level.getBlockState(pos).isAir(), pos.toString());
        return pos;
    }

    private static String last(List<String> lines) {
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }
}
