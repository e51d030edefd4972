/*
 * Drives the mod's ship weapon blocks end to end through an in-process game host, acting as a
 * player who places blocks, uses items, clicks screens and ticks the world. newWorld replaces the
 * shared game, player and level fields before each test, so no state carries between tests. The
 * helpers place blocks from a fixed spot in front of each target, use held stacks on block tops,
 * and build a VLS column of cells under a hatch. Screen tests click at offsets from a 400 by 256
 * panel centred on the screen, so those numbers depend on that layout. Flight checks find missiles
 * by scanning every server sub-level for a missile block entity at its plot's centre block.
 */
package com.evnobex.createarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnobex.createarms.block.AbstractShipMissileBlockEntity;
import com.evnobex.createarms.block.CicTerminalBlockEntity;
import com.evnobex.createarms.block.PatriotBlockEntity;
import com.evnobex.createarms.block.VlsHatchBlockEntity;
import com.evnobex.createarms.block.CiwsBreechBlockEntity;
import com.evnobex.createarms.block.CiwsMagazineBlockEntity;
import com.evnobex.createarms.block.IronDomeRadarBlockEntity;
import com.evnobex.createarms.client.gui.IronDomeSettingsScreen;
import com.evnobex.createarms.client.screen.CicTerminalScreen;
import com.evnobex.createarms.entity.IronDomeMissileEntity;
import com.evnobex.createarms.menu.CiwsMagazineMenu;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModItems;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedStoneWireBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.fml.testhost.GameHost;
import net.neoforged.fml.testhost.HostPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.index.CBCDataComponents;
import rbasamoyai.createbigcannons.index.CBCItems;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerItem;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerScreen;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * VLS hatch and cells, the CIC terminal, the CIWS and the Iron Dome radar.
 */
class ShipSystemsTest {
    /**
     * Reassigned by newWorld before every test; all helpers below act through this player and
     * level.
     */
    private GameHost game;
    private HostPlayer player;
    private ServerLevel level;

    @BeforeEach
    void newWorld() {
        game = TestGame.start();
        game.newWorld();
        // The player and level are read after newWorld so they belong to the fresh world, not the
        // previous test's.
        player = game.player();
        level = game.serverLevel();
    }

    private void place(ItemLike item, BlockPos pos) {
        // Stands 3.5 blocks south of the block's centre, yaw 180 (facing north) and level pitch,
        // so every placement is made from the same spot relative to its target.
        player.teleport(pos.getX() + 0.5, pos.getY(), pos.getZ() + 3.5, 180.0F, 0.0F);
        player.place(new ItemStack(item), pos, Direction.UP);
        // Empties the hand so a leftover stack is not used by the next useWith or read by
        // mainHand.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    private void useWith(ItemStack stack, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Uses the stack on the top face of pos; the hand's contents afterwards are read through
        // mainHand.
        player.useOn(pos, Direction.UP);
    }

    private ItemStack mainHand() {
        // Reads the server-side player's hand, where the results of block use are asserted.
        return player.server().getMainHandItem();
    }

    /** Six cells stacked from base up and a hatch on top; returns the hatch position. */
    private BlockPos buildVls(BlockPos base, int cells) {
        // Cells go from base upward, but the hatch is always at base.above(6), so with fewer than
        // six cells a gap is left directly under it, as the five-cell test needs.
        for (int i = 0; i < cells; i++) place(ModItems.VLS_CELL_ITEM.get(), base.above(i));
        BlockPos hatch = base.above(6);
        place(ModItems.VLS_HATCH_ITEM.get(), hatch);
        return hatch;
    }

    private VlsHatchBlockEntity hatch(BlockPos pos) {
        // A plain cast: a missing block entity gives null and a different type throws
        // ClassCastException.
        return (VlsHatchBlockEntity) level.getBlockEntity(pos);
    }

    /** A hatch over six cells takes one missile; the hatch or a cell gives it back. */
    @Test
    void vlsLoadsAndUnloadsFromHatchOrCell() {
        BlockPos base = new BlockPos(0, 64, 0);
        BlockPos hatchPos = buildVls(base, 6);

        // Two missiles are offered so the one left in hand shows exactly one was taken.
        useWith(new ItemStack(ModItems.TOMAHAWK_BLOCK_ITEM.get(), 2), hatchPos);
        assertEquals(1, mainHand().getCount());
        assertTrue(hatch(hatchPos).getStoredItem().is(ModItems.TOMAHAWK_BLOCK_ITEM.get()));
        // The client copy shows the missile too.
        assertTrue(((VlsHatchBlockEntity) game.clientLevel().getBlockEntity(hatchPos)).getStoredItem()
                .is(ModItems.TOMAHAWK_BLOCK_ITEM.get()));

        // An empty hand on the lowest cell takes the missile out of the hatch above.
        useWith(ItemStack.EMPTY, base);
        assertTrue(mainHand().is(ModItems.TOMAHAWK_BLOCK_ITEM.get()));
        assertTrue(hatch(hatchPos).getStoredItem().isEmpty());

        // A second missile type is loaded after the first was removed, and this time the hatch
        // itself is used to unload it.
        useWith(new ItemStack(ModItems.PATRIOT_ITEM.get()), hatchPos);
        assertTrue(mainHand().isEmpty());
        useWith(ItemStack.EMPTY, hatchPos);
        assertTrue(mainHand().is(ModItems.PATRIOT_ITEM.get()));
        assertTrue(hatch(hatchPos).getStoredItem().isEmpty());
    }

    /** A hatch over five cells refuses the missile and says why. */
    @Test
    void hatchWithoutSixCellsRefusesMissile() {
        // Five cells leave base.above(5) empty under the hatch.
        BlockPos hatchPos = buildVls(new BlockPos(0, 64, 0), 5);
        useWith(new ItemStack(ModItems.TOMAHAWK_BLOCK_ITEM.get()), hatchPos);
        assertEquals(1, mainHand().getCount());
        assertTrue(hatch(hatchPos).getStoredItem().isEmpty());
        // The action bar lines are passed as the failure message so a mismatch shows what was said
        // instead.
        assertTrue(player.actionBar().stream().anyMatch(l -> l.contains("VLS Structure is invalid")), player.actionBar().toString());
    }

    /** The CIC terminal at cic with the hatches linked by the weapon linker, its screen open. */
    private CicTerminalScreen openCic(BlockPos cic, BlockPos... hatches) {
        place(ModItems.CIC_TERMINAL_ITEM.get(), cic);
        ItemStack linker = new ItemStack(ModItems.WEAPON_LINKER_ITEM.get());
        // The same linker stack is used for every step, first on the terminal and then on each
        // hatch in order.
        useWith(linker, cic);
        for (BlockPos h : hatches) useWith(linker, h);
        // An empty-hand use opens the terminal screen; one rendered frame lets the client show it
        // before the type is checked.
        useWith(ItemStack.EMPTY, cic);
        game.frame();
        return assertInstanceOf(CicTerminalScreen.class, game.minecraft().screen);
    }

    /**
     * Panel origin for a 400 by 256 layout centred on the screen; on a 1280 by 720 screen left is
     * 440 and top is 232.
     */
    private int left(Screen s) { return (s.width - 400) / 2; }
    private int top(Screen s) { return (s.height - 256) / 2; }

    private void typeInto(Screen s, int boxX, String text) {
        // Focuses a box by clicking 60 pixels right of its x offset on the row at 225; with boxX
        // 85 on that example screen the click lands at 585, 457.
        player.click(left(s) + boxX + 60, top(s) + 225, 0);
        // Four backspaces remove up to four characters already in the box before the new text is
        // typed.
        for (int i = 0; i < 4; i++) player.tapKey(GLFW.GLFW_KEY_BACKSPACE);
        player.type(text);
    }

    private List<AbstractShipMissileBlockEntity> missilesInFlight() {
        List<AbstractShipMissileBlockEntity> found = new ArrayList<>();
        // A missile in flight is recognised by a missile block entity at the centre block of a
        // server sub-level's plot; other sub-levels are skipped.
        for (SubLevel sl : SubLevelContainer.getContainer(level).getAllSubLevels()) {
            if (sl instanceof ServerSubLevel ssl
                    && ssl.getLevel().getBlockEntity(ssl.getPlot().getCenterBlock()) instanceof AbstractShipMissileBlockEntity m) {
                found.add(m);
            }
        }
        return found;
    }

    /**
     * The screen lists the linked cell; selecting it, typing a point and LAUNCH queue the
     * launch: the hatch opens and the missile leaves 20 ticks later for that point.
     */
    @Test
    void cicLaunchesSelectedCellAtTypedPoint() {
        BlockPos hatchPos = buildVls(new BlockPos(0, 64, 0), 6);
        useWith(new ItemStack(ModItems.TOMAHAWK_BLOCK_ITEM.get()), hatchPos);
        CicTerminalScreen screen = openCic(new BlockPos(4, 64, 0), hatchPos);
        // A frame is drawn so the text list reflects the open screen; the linked hatch is listed
        // as cell 1 with its missile's designation.
        assertTrue(game.frame().drawnText().stream().anyMatch(t -> t.text().equals("Cell #1: [BGM-109]")));

        // Clicks the first listed cell to select it.
        player.click(left(screen) + 130, top(screen) + 51, 0);
        // The first and third boxes feed TargetX and TargetZ, which come out 0.5 higher: 300 gives
        // 300.5 and -40 gives -39.5.
        typeInto(screen, 85, "300");
        typeInto(screen, 165, "70");
        typeInto(screen, 245, "-40");
        // The LAUNCH click queues rather than fires, as the action bar message shows.
        player.click(left(screen) + 330, top(screen) + 74, 0);
        assertTrue(player.actionBar().contains("CIC: Queued 1 missiles for sequential launch."), player.actionBar().toString());

        // After 10 ticks the hatch's saved data reports it open, yet no missile sub-level exists.
        game.tick(10);
        assertTrue(hatch(hatchPos).saveWithoutMetadata(RegistryAccess.EMPTY).getBoolean("IsHatchOpen"));
        assertTrue(missilesInFlight().isEmpty());
        // Fifteen more ticks, 25 in all, pass the 20-tick delay, so the hatch is emptied and
        // exactly one active missile is in flight.
        game.tick(15);
        assertTrue(hatch(hatchPos).getStoredItem().isEmpty());
        List<AbstractShipMissileBlockEntity> flying = missilesInFlight();
        assertEquals(1, flying.size());
        assertTrue(flying.get(0).isActive());
        CompoundTag data = flying.get(0).saveWithoutMetadata(RegistryAccess.EMPTY);
        assertEquals(300.5, data.getDouble("TargetX"));
        assertEquals(-39.5, data.getDouble("TargetZ"));
    }

    /**
     * Right-click loads at most 20 interceptors; the settings screen turns on player targets;
     * the radar fires an interceptor that homes on the player and bursts near them.
     */
    @Test
    void ironDomeLoadsAndInterceptsByItsSettings() {
        BlockPos radarPos = new BlockPos(0, 64, 0);
        place(ModItems.IRON_DOME_RADAR_ITEM.get(), radarPos);
        // 25 interceptors offered against a cap of 20 leave 5 in hand.
        useWith(new ItemStack(ModItems.IRON_DOME_MISSILE_ITEM.get(), 25), radarPos);
        assertEquals(5, mainHand().getCount());
        IronDomeRadarBlockEntity radar = (IronDomeRadarBlockEntity) level.getBlockEntity(radarPos);
        assertEquals(20, radar.getAmmoCount());
        assertTrue(player.actionBar().stream().anyMatch(l -> l.contains("Current: 20/20")));

        // Players are not targets by default.
        AABB around = new AABB(radarPos).inflate(200);
        // With default settings twenty ticks pass with no interceptor even though the player is
        // near the radar.
        game.tick(20);
        assertTrue(level.getEntitiesOfClass(IronDomeMissileEntity.class, around).isEmpty());

        useWith(ItemStack.EMPTY, radarPos);
        game.tick();
        Screen screen = assertInstanceOf(IronDomeSettingsScreen.class, game.minecraft().screen);
        // This screen is laid out from its centre, unlike the CIC panel; after the two clicks the
        // server block entity reports player targeting and the action bar confirms the update.
        int cx = screen.width / 2;
        int cy = screen.height / 2;
        player.click(cx + 65, cy + 59, 0);
        player.click(cx, cy + 115, 0);
        assertTrue(radar.isTargetPlayers());
        assertTrue(player.actionBar().contains("Iron Dome settings updated successfully."));

        // Moves the player 20 blocks east and up to y 90, so within 10 ticks one interceptor is
        // fired and ammo drops from 20 to 19.
        player.teleport(20.5, 90, 0.5, 0.0F, 0.0F);
        game.tick(10);
        List<IronDomeMissileEntity> interceptors = level.getEntitiesOfClass(IronDomeMissileEntity.class, around);
        assertEquals(1, interceptors.size());
        assertEquals(19, radar.getAmmoCount());
        IronDomeMissileEntity interceptor = interceptors.get(0);
        Vec3 last = interceptor.position();
        // Follows the interceptor for up to 60 ticks; last holds its position from the tick before
        // removal, which must lie within 9 blocks of the player.
        for (int i = 0; i < 60 && !interceptor.isRemoved(); i++) {
            last = interceptor.position();
            game.tick();
        }
        assertTrue(interceptor.isRemoved());
        assertTrue(last.distanceTo(player.server().position()) < 9.0, last.toString());
    }

    /**
     * A CIWS breech linked to a CIC by the weapon linker, assembled on a cannon mount, is
     * turned toward the radar's locked target and fires rounds from its magazine; the game draws
     * its frames meanwhile.
     */
    @Test
    void ciwsLinkedToCicAimsAndFiresAtRadarTarget() {
        BlockPos mountPos = new BlockPos(0, 64, 0);
        place(CBCItems.CANNON_MOUNT, mountPos);
        BlockPos breechPos = mountPos.above();
        place(ModItems.CIWS_BREECH_ITEM.get(), breechPos);
        ItemStack magazine = new ItemStack(ModItems.CIWS_MAGAZINE_ITEM.get());
        // The magazine starts with 100 armour-piercing autocannon rounds stored in its AMMO
        // component.
        magazine.set(CBCDataComponents.AMMO, ItemContainerContents.fromItems(List.of(new ItemStack(CBCItems.AP_AUTOCANNON_ROUND, 100))));
        // Using it on the breech inserts it, leaving the hand empty.
        useWith(magazine, breechPos);
        assertTrue(mainHand().isEmpty());

        BlockPos cicPos = new BlockPos(6, 64, 0);
        BlockPos radarPos = new BlockPos(6, 64, 4);
        place(ModItems.CIC_TERMINAL_ITEM.get(), cicPos);
        place(ModItems.APG_RADAR_ITEM.get(), radarPos);
        ItemStack linker = new ItemStack(ModItems.WEAPON_LINKER_ITEM.get());
        // Linking goes terminal first, then breech; both ends record the link, as the next two
        // asserts show.
        useWith(linker, cicPos);
        useWith(linker, breechPos);
        CicTerminalBlockEntity cic = (CicTerminalBlockEntity) level.getBlockEntity(cicPos);
        assertEquals(List.of(breechPos), cic.getLinkedCiws());
        assertEquals(cicPos, ((CiwsBreechBlockEntity) level.getBlockEntity(breechPos)).getCicPos());

        // The player, 20 blocks north and 10 up from the gun, is locked on the radar.
        player.teleport(0.5, 75.1, -19.5, 0.0F, 0.0F);
        // Sends a helmet lock from the client naming the radar and the player's own UUID as
        // target; sync lets the server handle it before the gun is assembled.
        PacketDistributor.sendToServer(new ModPackets.HelmetLockPayload(radarPos, player.server().getUUID()));
        game.sync();

        // Full-strength redstone wire beside the mount, set with flag 3 so neighbours update and
        // clients are told, assembles the contraption; the breech block then leaves the world and
        // its block entity sits in the contraption at local origin.
        level.setBlock(mountPos.relative(Direction.EAST), Blocks.REDSTONE_WIRE.defaultBlockState().setValue(RedStoneWireBlock.POWER, 15), 3);
        CannonMountBlockEntity mount = (CannonMountBlockEntity) level.getBlockEntity(mountPos);
        PitchOrientedContraptionEntity gun = mount.getContraption();
        assertTrue(gun != null && level.getBlockState(breechPos).isAir());
        CiwsBreechBlockEntity breech = (CiwsBreechBlockEntity) gun.getContraption().presentBlockEntities.get(BlockPos.ZERO);

        game.frame();
        game.tick(15);
        game.frame();
        game.tick(15);
        // Expected aim for a target straight north: yaw 0 and pitch 26.565 degrees, which is
        // atan(10 / 20) for the 10-up, 20-away offset.
        assertEquals(0.0F, mount.getYawOffset(1.0F), 0.01F);
        assertEquals(26.565F, mount.getPitchOffset(1.0F), 0.01F);
        // Between 1 and 9 rounds spent over 30 ticks shows the gun fired without emptying the
        // magazine.
        int left = AutocannonAmmoContainerItem.getMainAmmoStack(breech.getMagazine()).getCount();
        assertTrue(left < 100 && left > 90, "rounds left: " + left);
    }

    /** AUTO ENGAGE fires a Patriot from a linked cell at a hostile missile on the radar. */
    @Test
    void cicAutoEngageFiresPatriotAtHostileMissile() {
        // Two VLS columns two blocks apart along z, one loaded with a Tomahawk and one with a
        // Patriot.
        BlockPos tomahawkHatch = buildVls(new BlockPos(0, 64, 0), 6);
        BlockPos patriotHatch = buildVls(new BlockPos(0, 64, 2), 6);
        useWith(new ItemStack(ModItems.TOMAHAWK_BLOCK_ITEM.get()), tomahawkHatch);
        useWith(new ItemStack(ModItems.PATRIOT_ITEM.get()), patriotHatch);
        place(ModItems.APG_RADAR_ITEM.get(), new BlockPos(8, 64, 4));
        CicTerminalScreen screen = openCic(new BlockPos(6, 64, 0), tomahawkHatch, patriotHatch);

        // The tomahawk is launched far away; with radar code 0 it counts as hostile.
        player.click(left(screen) + 130, top(screen) + 51, 0);
        // Only the first box is filled, sending the Tomahawk toward X 3000.
        typeInto(screen, 85, "3000");
        player.click(left(screen) + 330, top(screen) + 74, 0);
        // 25 ticks cover the 20-tick launch delay.
        game.tick(25);
        CicTerminalBlockEntity cic = (CicTerminalBlockEntity) level.getBlockEntity(new BlockPos(6, 64, 0));
        assertEquals(1, missilesInFlight().size());
        // The terminal's active missile list gives the Tomahawk's id, which the Patriot's target
        // must match.
        UUID tomahawk = cic.getActiveMissiles().get(0);

        player.click(left(screen) + 55, top(screen) + 140, 0);
        assertTrue(cic.isAutoEngage());
        // Ticks until the Patriot hatch empties, at most 100, so the exact engage timing need not
        // be known.
        for (int i = 0; i < 100 && !hatch(patriotHatch).getStoredItem().isEmpty(); i++) game.tick();
        PatriotBlockEntity patriot = missilesInFlight().stream().filter(m -> m instanceof PatriotBlockEntity)
                .map(m -> (PatriotBlockEntity) m).findFirst().orElseThrow();
        // The Patriot keeps its target sub-level id in persistent data under TargetSubLevel.
        assertEquals(tomahawk, patriot.getPersistentData().getUUID("TargetSubLevel"));
    }

    /**
     * The magazine used in the air opens its menu and screen; rounds moved in on the cursor
     * stop at 1000 across the main and tracer slots, and the item keeps them.
     */
    @Test
    void ciwsMagazineItemHoldsAtMost1000Rounds() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CIWS_MAGAZINE_ITEM.get()));
        for (int i = 0; i < 16; i++) {
            // Sixteen stacks of 64, 1024 rounds, fill inventory slots 9 to 24, more than the 1000
            // cap.
            player.server().getInventory().setItem(9 + i, new ItemStack(CBCItems.AP_AUTOCANNON_ROUND, 64));
        }
        player.use();
        assertInstanceOf(AutocannonAmmoContainerScreen.class, game.minecraft().screen);
        AbstractContainerMenu menu = assertInstanceOf(CiwsMagazineMenu.class, player.serverMenu());

        // Menu slots 2 on are inventory slots 9 on: plain rounds go to the main slot, also the
        // first stack dropped on the tracer slot, until 1000 rounds are in.
        for (int i = 0; i < 16; i++) {
            // Each inventory stack is picked up and dropped on slot 0, or slot 1 for the first;
            // anything over the cap stays on the cursor.
            player.clickSlot(2 + i, 0, ClickType.PICKUP);
            player.clickSlot(i == 0 ? 1 : 0, 0, ClickType.PICKUP);
        }
        // 1024 minus 1000 leaves 24 carried after the last stack.
        assertEquals(24, menu.getCarried().getCount());
        // The 24 are put down in menu slot 17, inventory slot 24, then shift-clicked; with the
        // magazine full they stay there.
        player.clickSlot(17, 0, ClickType.PICKUP);
        player.clickSlot(17, 0, ClickType.QUICK_MOVE);
        // Both the server and client menus are checked so the two agree.
        for (AbstractContainerMenu m : List.of(menu, player.clientMenu())) {
            assertEquals(1000, m.getSlot(0).getItem().getCount());
            assertTrue(m.getSlot(1).getItem().isEmpty());
            assertEquals(24, m.getSlot(17).getItem().getCount());
        }

        player.closeScreen();
        // After closing, the held item itself reports 1000 main rounds and no tracers.
        assertEquals(1000, AutocannonAmmoContainerItem.getMainAmmoStack(mainHand()).getCount());
        assertTrue(AutocannonAmmoContainerItem.getTracerAmmoStack(mainHand()).isEmpty());
    }

    /** A shift-click of 36 rounds into an item magazine holding 64 leaves 100 in it. */
    @Test
    void ciwsMagazineItemAddsShiftClickedRounds() {
        ItemStack magazine = new ItemStack(ModItems.CIWS_MAGAZINE_ITEM.get());
        magazine.set(CBCDataComponents.AMMO, ItemContainerContents.fromItems(List.of(new ItemStack(CBCItems.AP_AUTOCANNON_ROUND, 64))));
        player.setItemInHand(InteractionHand.MAIN_HAND, magazine);
        // 36 rounds go in inventory slot 9, which is menu slot 2.
        player.server().getInventory().setItem(9, new ItemStack(CBCItems.AP_AUTOCANNON_ROUND, 36));
        player.use();
        // The shift-click moves all 36 in, so 64 plus 36 gives 100.
        player.clickSlot(2, 0, ClickType.QUICK_MOVE);
        assertTrue(player.server().getInventory().getItem(9).isEmpty());
        player.closeScreen();
        assertEquals(100, AutocannonAmmoContainerItem.getMainAmmoStack(mainHand()).getCount());
    }

    /**
     * A placed magazine counts 64 and 64 rounds put in through its menu as 128; 64 taken out
     * leave 64, which a shift-click moves to the inventory.
     */
    @Test
    void placedCiwsMagazineCountsRoundsPutInAndTaken() {
        BlockPos pos = new BlockPos(0, 64, 0);
        place(ModItems.CIWS_MAGAZINE_ITEM.get(), pos);
        // An empty-hand use opens the placed magazine's menu.
        useWith(ItemStack.EMPTY, pos);
        for (int i = 0; i < 2; i++) {
            player.server().getInventory().setItem(9 + i, new ItemStack(CBCItems.AP_AUTOCANNON_ROUND, 64));
            // Each 64-round stack is picked from menu slot 2 or 3 and dropped on slot 0, giving
            // 128 in the main slot.
            player.clickSlot(2 + i, 0, ClickType.PICKUP);
            player.clickSlot(0, 0, ClickType.PICKUP);
        }
        CiwsMagazineBlockEntity be = (CiwsMagazineBlockEntity) level.getBlockEntity(pos);
        assertEquals(128, be.getMainAmmoStack().getCount());
        // Clicking slot 0 with an empty cursor takes 64, leaving 64 in the block.
        player.clickSlot(0, 0, ClickType.PICKUP);
        assertEquals(64, be.getMainAmmoStack().getCount());
        assertEquals(64, player.serverMenu().getCarried().getCount());
        // The carried 64 go back to inventory slot 9, then the remaining 64 are shift-clicked out,
        // emptying both the block and the cursor.
        player.clickSlot(2, 0, ClickType.PICKUP);
        player.clickSlot(0, 0, ClickType.QUICK_MOVE);
        assertTrue(be.getMainAmmoStack().isEmpty());
        assertTrue(player.serverMenu().getCarried().isEmpty());
    }
}
