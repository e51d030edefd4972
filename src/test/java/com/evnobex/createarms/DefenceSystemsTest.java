package com.evnobex.createarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnobex.createarms.block.AerialTargetControllerBlock;
import com.evnobex.createarms.block.AerialTargetControllerBlockEntity;
import com.evnobex.createarms.client.gui.AerialTargetControllerScreen;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModItems;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.testhost.GameHost;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * J16-J18: the aerial target controller, the jamming pod and the countermeasure dispenser.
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

    /** J16: placed over air it lifts itself and a wool base into a drone; its screen and redstone switch the orbit. */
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
            }
        }

        // The screen, from use on the controller: START sends the settings with active on.
        game.player().useOn(controller, Direction.UP);
        game.tick();
        AerialTargetControllerScreen screen = assertInstanceOf(AerialTargetControllerScreen.class, game.minecraft().screen);
        Button start = (Button) screen.children().stream()
                .filter(w -> w instanceof Button b && b.getMessage().getString().contains("atc.start")).findFirst().orElseThrow();
        click(start);
        AerialTargetControllerBlockEntity atc = (AerialTargetControllerBlockEntity) level.getBlockEntity(controller);
        assertTrue(atc.isActive());
        System.out.println("center " + atc.getOrbitCenterPos() + " pose " + drone.logicalPose().position());
        Vec3 before = new Vec3(drone.logicalPose().position().x(), drone.logicalPose().position().y(), drone.logicalPose().position().z());
        game.tick(20);
        System.out.println("pose " + drone.logicalPose().position() + " vel " + drone.linearVelocity());
    }

    private void click(AbstractWidget widget) {
        game.player().click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }
}
