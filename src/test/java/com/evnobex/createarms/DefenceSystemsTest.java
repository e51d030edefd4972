package com.evnobex.createarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.evnobex.createarms.block.AerialTargetControllerBlock;
import com.evnobex.createarms.block.AerialTargetControllerBlockEntity;
import com.evnobex.createarms.block.Aim9BlockEntity;
import com.evnobex.createarms.block.AmraamBlockEntity;
import com.evnobex.createarms.block.CountermeasureDispenserBlock;
import com.evnobex.createarms.block.CountermeasureDispenserBlockEntity;
import com.evnobex.createarms.block.JammingPodBlockEntity;
import com.evnobex.createarms.client.gui.AerialTargetControllerScreen;
import com.evnobex.createarms.client.gui.MFDScreen;
import com.evnobex.createarms.client.renderer.HudHelmetRenderer;
import com.evnobex.createarms.entity.Aim9Entity;
import com.evnobex.createarms.entity.AmraamEntity;
import com.evnobex.createarms.entity.ChaffEntity;
import com.evnobex.createarms.entity.FlareEntity;
import com.evnobex.createarms.entity.GuidedMissileEntity;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModEntities;
import com.evnobex.createarms.register.ModItems;
import com.evnobex.createarms.util.SableHelper;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.testhost.GameHost;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The aerial target controller, the jamming pod and the countermeasure dispenser.
 */
class DefenceSystemsTest {
    private GameHost game;
    private ServerLevel level;

    @BeforeEach
    void newWorld() {
        game = TestGame.start();
        game.newWorld();
        level = game.serverLevel();
    }

    /**
     * Placed over air it lifts itself and a 3x3 wool base into a drone; redstone switches it on
     * and off, its screen starts the orbit, and the drone then flies toward the orbit point.
     */
    @Test
    void aerialTargetControllerFliesItsDrone() {
        BlockPos wall = new BlockPos(3, 70, 0);
        level.setBlock(wall, Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
        game.player().place(new ItemStack(ModItems.AERIAL_TARGET_CONTROLLER_ITEM.get()), wall, Direction.WEST);
        game.tick();

        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        assertEquals(1, container.getAllSubLevels().size());
        ServerSubLevel drone = container.getAllSubLevels().iterator().next();
        BlockPos controller = drone.getPlot().getCenterBlock();
        assertInstanceOf(AerialTargetControllerBlock.class, level.getBlockState(controller).getBlock());
        assertTrue(level.getBlockState(new BlockPos(2, 70, 0)).isAir());
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                assertTrue(level.getBlockState(controller.offset(dx, -1, dz)).is(Blocks.RED_WOOL));
                assertTrue(level.getBlockState(new BlockPos(2 + dx, 69, dz)).isAir());
            }
        }
        AerialTargetControllerBlockEntity atc = (AerialTargetControllerBlockEntity) level.getBlockEntity(controller);

        // Redstone on: powered and active, the orbit centred where the drone is; off again: idle.
        setPower(controller.offset(1, 0, 0), 15);
        assertTrue(level.getBlockState(controller).getValue(AerialTargetControllerBlock.POWERED));
        assertTrue(atc.isActive());
        assertTrue(atc.getOrbitCenterPos().closerThan(new BlockPos(2, 70, 0), 2.0), String.valueOf(atc.getOrbitCenterPos()));
        setPower(controller.offset(1, 0, 0), 0);
        assertFalse(level.getBlockState(controller).getValue(AerialTargetControllerBlock.POWERED));
        assertFalse(atc.isActive());

        // Its screen opens from use; START sends the settings with the orbit on.
        game.player().useOn(controller, Direction.UP);
        game.tick();
        AerialTargetControllerScreen screen = assertInstanceOf(AerialTargetControllerScreen.class, game.minecraft().screen);
        click(button(screen, "atc.start"));
        assertTrue(atc.isActive());
        assertEquals(50.0f, atc.getOrbitRadius(), 0.01f);

        // The drone climbs toward the orbit point, 80 up and 50 toward +X of the centre.
        Vec3 start = SableHelper.projectToWorld(level, Vec3.atCenterOf(controller));
        game.tick(20);
        Vec3 now = SableHelper.projectToWorld(level, Vec3.atCenterOf(controller));
        assertTrue(now.y > start.y + 8 && now.x > start.x + 4, start + " -> " + now);

        // A second controller placed on the drone joins it and assembles nothing new.
        game.player().setSneaking(true);
        game.player().place(new ItemStack(ModItems.AERIAL_TARGET_CONTROLLER_ITEM.get()), controller, Direction.UP);
        game.player().setSneaking(false);
        game.tick();
        assertTrue(level.getBlockState(controller.above()).getBlock() instanceof AerialTargetControllerBlock);
        assertEquals(1, container.getAllSubLevels().size());
    }

    /**
     * Redstone starts the pod for 600 ticks, in which hostile radar missiles lose their lock
     * and IR missiles turn to a ghost near the pod; then 600 ticks of cooldown in which redstone and
     * the MFD toggle are refused; the MFD's EW page switches it on and off.
     */
    @Test
    void jammingPodJamsMissilesThenCoolsDown() {
        // Far from the others' radars and HUDs: pods and MFDs stay known to the mod's static lists.
        game.player().teleport(-7000, 64, 0, 0, 0);
        BlockPos podPos = placeOnFloor(ModItems.JAMMING_POD_ITEM.get(), new BlockPos(-7000, 64, 6));
        JammingPodBlockEntity pod = (JammingPodBlockEntity) level.getBlockEntity(podPos);
        game.tick();
        assertFalse(pod.isActive());

        setPower(podPos.offset(1, 0, 0), 15);
        game.tick();
        assertTrue(pod.isActive());
        assertEquals(JammingPodBlockEntity.getMaxActiveTicks() - 1, pod.getActiveTicksRemaining());

        // Hostile missiles holding still on their own position, 300 blocks off.
        AmraamEntity radar = holdingMissile(ModEntities.AMRAAM.get(), new Vec3(-6700, 100, 0));
        Aim9Entity ir = holdingMissile(ModEntities.AIM9.get(), new Vec3(-7300, 100, 0));
        Vec3 podCentre = Vec3.atCenterOf(podPos);
        boolean irDiverted = false;
        for (int i = 0; i < 300 && (radar.hasTarget || !irDiverted); i++) {
            game.tick();
            if (!irDiverted && ir.getTargetPos().distanceTo(podCentre) < 18.0) {
                irDiverted = true;
                ir.discard();
            }
        }
        assertFalse(radar.hasTarget);
        assertTrue(irDiverted);

        // 600 ticks after the start it switches off into a 600-tick cooldown; redstone is ignored.
        game.tick(pod.getActiveTicksRemaining());
        assertFalse(pod.isActive());
        assertEquals(JammingPodBlockEntity.getMaxCooldownTicks(), pod.getCooldownTicksRemaining());
        game.tick(300);
        assertFalse(pod.isActive());

        // The MFD beside it (found within 8 blocks) shows its EW page; the toggle is refused while cooling.
        BlockPos mfdPos = placeOnFloor(ModItems.MFD_CONTROLLER_ITEM.get(), new BlockPos(-7003, 64, 6));
        game.player().useOn(mfdPos, Direction.UP);
        game.tick();
        assertInstanceOf(MFDScreen.class, game.minecraft().screen);
        // Without a sniper-pod camera the screen opens on the radar page; R steps on to EW.
        game.player().tapKey(GLFW.GLFW_KEY_R);
        clickEwToggle();
        assertFalse(pod.isActive());

        // After the cooldown the still-powered redstone starts it again; without power the EW toggle
        // switches it off, into a full cooldown at once, and on again once that is over.
        game.tick(pod.getCooldownTicksRemaining() + 1);
        assertTrue(pod.isActive());
        setPower(podPos.offset(1, 0, 0), 0);
        clickEwToggle();
        assertFalse(pod.isActive());
        assertEquals(JammingPodBlockEntity.getMaxCooldownTicks() - 1, pod.getCooldownTicksRemaining());
        game.tick(pod.getCooldownTicksRemaining());
        clickEwToggle();
        assertTrue(pod.isActive());
        assertTrue(pod.isManualActive());
    }

    /**
     * Pods also jam the missiles racks launch as sub-levels. With the pods idle an AMRAAM and
     * an AIM-9 fired at a drone keep their lock on it; with the pods active the AMRAAM loses its
     * lock and flies on, and the AIM-9 turns to a ghost point near the pods; with the pods sharing
     * the non-zero IFF code an MFD's radar gives the missiles it fires, both keep their lock. Four
     * pods roll on every scan, so a missile slipping through by luck is below one chance in a billion.
     */
    @Test
    void jammingPodJamsRackLaunchedMissiles() {
        // The pods stand 200 blocks behind the racks, so the AIM-9's blast at its ghost point
        // comes too late to take them out before the AMRAAM is jammed.
        game.player().teleport(-5000, 64, 0, 0, 0);
        BlockPos wire = new BlockPos(-5000, 64, 200);
        for (Direction d : List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST)) {
            placeOnFloor(ModItems.JAMMING_POD_ITEM.get(), wire.relative(d));
        }
        BlockPos amraamRack = placeOnFloor(ModItems.MUNITION_RACK_ITEM.get(), new BlockPos(-5010, 100, 0));
        BlockPos aim9Rack = placeOnFloor(ModItems.MUNITION_RACK_ITEM.get(), new BlockPos(-4990, 100, 0));

        for (CompoundTag locked : fireAtDrone(amraamRack, aim9Rack, null)) {
            assertTrue(locked.getBoolean("HasTarget") && locked.hasUUID("TargetUUID"), locked.toString());
        }
        setPower(wire, 15);
        CompoundTag[] jammed = fireAtDrone(amraamRack, aim9Rack, null);
        assertFalse(jammed[0].getBoolean("HasTarget"));
        assertTrue(jammed[0].getBoolean("Active"));
        Vec3 ghost = new Vec3(jammed[1].getDouble("TargetX"), jammed[1].getDouble("TargetY"), jammed[1].getDouble("TargetZ"));
        assertTrue(ghost.distanceTo(Vec3.atCenterOf(wire)) < 18.0, ghost.toString());

        // Still active, pods given the IFF code of the radar an MFD fires with let its missiles
        // keep their lock. The radar's screen sets its code; a pod has no screen, but the server
        // sets a pod's code from the same IFF payload, sent here by the client.
        BlockPos radarPos = placeOnFloor(ModItems.NEW_APG_RADAR_ITEM.get(), new BlockPos(-5000, 100, -20));
        BlockPos mfdPos = placeOnFloor(ModItems.MFD_CONTROLLER_ITEM.get(), new BlockPos(-5000, 64, -3));
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WEAPON_LINKER_ITEM.get()));
        for (BlockPos device : List.of(mfdPos, amraamRack, aim9Rack, radarPos)) game.player().useOn(device, Direction.UP);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.player().useOn(radarPos, Direction.UP);
        game.tick();
        net.minecraft.client.gui.screens.Screen iff = game.minecraft().screen;
        game.player().click(iff.width / 2.0 + 60, iff.height / 2.0 - 12, 0);
        for (int i = 0; i < 4; i++) game.player().tapKey(GLFW.GLFW_KEY_BACKSPACE);
        game.player().type("42");
        game.player().click(iff.width / 2.0, iff.height / 2.0 + 20, 0);
        for (Direction d : List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST)) {
            PacketDistributor.sendToServer(new ModPackets.SetRadarIffPayload(wire.relative(d), 42));
        }
        for (CompoundTag kept : fireAtDrone(amraamRack, aim9Rack, mfdPos)) {
            assertTrue(kept.getBoolean("HasTarget") && kept.hasUUID("TargetUUID"), kept.toString());
        }
    }

    /**
     * Loads an AMRAAM and an AIM-9 onto the racks, puts up a drone 300 blocks north of them and
     * fires both racks, by redstone or from the MFD's radar page; returns the two missiles' saved
     * state 120 ticks later.
     */
    private CompoundTag[] fireAtDrone(BlockPos amraamRack, BlockPos aim9Rack, BlockPos mfdPos) {
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.AIM_120C_AMRAAM_ITEM.get()));
        game.player().useOn(amraamRack, Direction.UP);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.AIM_9_SIDEWINDER_ITEM.get()));
        game.player().useOn(aim9Rack, Direction.UP);
        BlockPos droneWall = new BlockPos(-5000, 100, -300);
        level.setBlock(droneWall, Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
        game.player().place(new ItemStack(ModItems.AERIAL_TARGET_CONTROLLER_ITEM.get()), droneWall, Direction.WEST);
        game.tick();
        if (mfdPos == null) {
            for (BlockPos rack : List.of(amraamRack, aim9Rack)) {
                setPower(rack.offset(1, 0, 0), 0);
                setPower(rack.offset(1, 0, 0), 15);
            }
        } else {
            // Once the radar 20 blocks north of the racks has scanned, a click on the drone's blip
            // (straight ahead, 280 blocks off) selects it; FIRE launches the AMRAAM, and FIRE once
            // more after a scroll to the next weapon the AIM-9.
            game.tick(20);
            game.player().useOn(mfdPos, Direction.UP);
            game.tick();
            net.minecraft.client.gui.screens.Screen mfd = game.minecraft().screen;
            int scopeR = (int) (Math.min(mfd.width, mfd.height) * 0.38);
            game.player().click(mfd.width / 2, mfd.height / 2 + scopeR / 2 - 280.0 / 5000.0 * scopeR, 0);
            game.player().tapKey(GLFW.GLFW_KEY_SPACE);
            game.player().scroll(-1.0);
            game.player().tapKey(GLFW.GLFW_KEY_SPACE);
            game.player().closeScreen();
        }
        BlockEntity[] missiles = new BlockEntity[2];
        for (ServerSubLevel sl : SubLevelContainer.<ServerSubLevelContainer>getContainer(level).getAllSubLevels()) {
            BlockEntity be = level.getBlockEntity(sl.getPlot().getCenterBlock());
            if (be instanceof AmraamBlockEntity) missiles[0] = be;
            if (be instanceof Aim9BlockEntity) missiles[1] = be;
        }
        game.tick(120);
        return new CompoundTag[] {missiles[0].saveWithoutMetadata(RegistryAccess.EMPTY), missiles[1].saveWithoutMetadata(RegistryAccess.EMPTY)};
    }

    /**
     * Chaff and flares loaded by right-click; the MFD's CMDS release (no linked dispensers:
     * every dispenser near the player) drops one of each per release out of the FACING side, and
     * the decoys draw off IR and radar missiles near them.
     */
    @Test
    void countermeasureDispenserDecoysMissiles() {
        BlockPos hull = new BlockPos(-9000, 70, 10);
        level.setBlock(hull, Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
        game.player().place(new ItemStack(ModItems.COUNTERMEASURE_DISPENSER_ITEM.get()), hull, Direction.DOWN);
        BlockPos pos = hull.below();
        assertEquals(Direction.DOWN, level.getBlockState(pos).getValue(CountermeasureDispenserBlock.FACING));
        CountermeasureDispenserBlockEntity dispenser = (CountermeasureDispenserBlockEntity) level.getBlockEntity(pos);

        // Loading: as many as fit, the rest stays in the hand; anything else passes to the item.
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CHAFF_ITEM.get(), 60));
        game.player().useOn(pos, Direction.SOUTH);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CHAFF_ITEM.get(), 10));
        game.player().useOn(pos, Direction.SOUTH);
        assertEquals(6, game.serverPlayer().getMainHandItem().getCount());
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FLARE_ITEM.get(), 5));
        game.player().useOn(pos, Direction.SOUTH);
        assertTrue(game.serverPlayer().getMainHandItem().isEmpty());
        assertEquals(64, dispenser.getInventory().getItem(CountermeasureDispenserBlockEntity.CHAFF_SLOT).getCount());
        assertEquals(5, dispenser.getInventory().getItem(CountermeasureDispenserBlockEntity.FLARE_SLOT).getCount());
        assertTrue(last(game.player().actionBar()).contains("Chaff: 64  Flares: 5"), game.player().actionBar().toString());
        CountermeasureDispenserBlockEntity mirror = (CountermeasureDispenserBlockEntity) game.clientLevel().getBlockEntity(pos);
        assertEquals(5, mirror.getInventory().getItem(CountermeasureDispenserBlockEntity.FLARE_SLOT).getCount());

        // Hostile missiles 35 blocks off, holding still on their own position (and more than 50
        // blocks from the player, whose warning receiver they would otherwise set off).
        Aim9Entity ir = holdingMissile(ModEntities.AIM9.get(), new Vec3(-9000, 69, 45));
        AmraamEntity radar = holdingMissile(ModEntities.AMRAAM.get(), new Vec3(-8997, 69, 45));

        // From the MFD screen: Z cycles the CMDS mode to BOTH, X releases, three times.
        game.player().teleport(-9000, 64, -18, 0, 0);
        BlockPos mfdPos = placeOnFloor(ModItems.MFD_CONTROLLER_ITEM.get(), new BlockPos(-8998, 64, -18));
        game.player().useOn(mfdPos, Direction.UP);
        game.tick();
        assertInstanceOf(MFDScreen.class, game.minecraft().screen);
        while (HudHelmetRenderer.countermeasureMode != 2) game.player().tapKey(GLFW.GLFW_KEY_Z);
        for (int i = 0; i < 3; i++) game.player().tapKey(GLFW.GLFW_KEY_X);

        List<FlareEntity> flares = level.getEntitiesOfClass(FlareEntity.class, new AABB(pos).inflate(4));
        List<ChaffEntity> chaff = level.getEntitiesOfClass(ChaffEntity.class, new AABB(pos).inflate(4));
        assertEquals(3, flares.size());
        assertEquals(3, chaff.size());
        assertTrue(flares.get(0).getY() < pos.getY() && flares.get(0).getDeltaMovement().y < 0);
        assertEquals(61, dispenser.getInventory().getItem(CountermeasureDispenserBlockEntity.CHAFF_SLOT).getCount());
        assertEquals(2, dispenser.getInventory().getItem(CountermeasureDispenserBlockEntity.FLARE_SLOT).getCount());
        assertEquals(2, mirror.getInventory().getItem(CountermeasureDispenserBlockEntity.FLARE_SLOT).getCount());

        // Within the flares' burn time the IR missile turns onto a flare and the radar missile
        // loses its lock in the chaff.
        boolean irOnFlare = false;
        for (int i = 0; i < 100 && !(irOnFlare && !radar.hasTarget); i++) {
            game.tick();
            Vec3 aim = ir.getTargetPos();
            irOnFlare |= flares.stream().anyMatch(f -> f.position().distanceTo(aim) < 2.0);
        }
        assertTrue(irOnFlare);
        assertFalse(radar.hasTarget);
    }

    private void clickEwToggle() {
        net.minecraft.client.gui.screens.Screen screen = game.minecraft().screen;
        game.player().click(screen.width / 2.0, screen.height / 2.0 + 60, 0);
        game.tick();
    }

    /** A hostile missile spawned as the host spawns an entity, aimed at the point it sits on. */
    private <T extends GuidedMissileEntity> T holdingMissile(EntityType<T> type, Vec3 at) {
        T missile = type.create(level);
        missile.setPos(at.x, at.y, at.z);
        missile.setTargetPos(at);
        level.addFreshEntity(missile);
        return missile;
    }

    /** Places the block item on a wool block below pos, as the player does; returns pos. */
    private BlockPos placeOnFloor(net.minecraft.world.item.Item item, BlockPos pos) {
        level.setBlock(pos.below(), Blocks.RED_WOOL.defaultBlockState(), Block.UPDATE_ALL);
        game.player().place(new ItemStack(item), pos.below(), Direction.UP);
        assertFalse(level.getBlockState(pos).isAir());
        return pos;
    }

    private static String last(List<String> lines) {
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }

    private void setPower(BlockPos pos, int power) {
        level.setBlock(pos, power > 0 ? Blocks.REDSTONE_WIRE.defaultBlockState().setValue(RedStoneWireBlock.POWER, power)
                : Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        game.sync();
    }

    private static Button button(net.minecraft.client.gui.screens.Screen screen, String key) {
        return (Button) screen.children().stream()
                .filter(w -> w instanceof Button b && b.getMessage().getString().contains(key)).findFirst().orElseThrow();
    }

    private void click(AbstractWidget widget) {
        game.player().click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }
}
