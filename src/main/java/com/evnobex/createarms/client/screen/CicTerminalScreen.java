/*
 * Client-side container screen for a terminal block with two center views: a status list of linked
 * VLS cells, where the player toggles which cells to fire, and a radar scope that plots contacts
 * and jamming pods read from RadarClientState. Target coordinates come from three edit boxes,
 * either typed or filled by clicking a radar contact. The LAUNCH click sends those coordinates,
 * the chosen contact UUID and the selected cells to the server in one packet, and AUTO ENGAGE
 * sends a toggle packet. The tab, zoom, scroll offset and selection fields are shared by the mouse
 * handlers and the render methods. Hit boxes in mouseClicked repeat the pixel geometry used by
 * render and renderBg, so a layout change must be made in both.
 */
package com.evnobex.createarms.client.screen;

import com.evnobex.createarms.block.CicTerminalMenu;
import com.evnobex.createarms.block.VlsHatchBlockEntity;
import com.evnobex.createarms.client.RadarClientState;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModSounds;
import com.evnobex.createarms.util.SableHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Weapons target selection screen for the CIC Terminal.
 * Three-panel layout: Left(controls), Center(info display), Right(GPS).
 */
public class CicTerminalScreen extends AbstractContainerScreen<CicTerminalMenu> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("createarms", "textures/gui/cic_terminal.png");

    /**
     * Rebuilt on every init call and reset there to the block entity's target position. They are
     * hidden on the radar tab, but LAUNCH parses them on either tab, so coordinates picked on the
     * radar are what gets sent.
     */
    private EditBox xBox, yBox, zBox;
    /**
     * false shows the VLS list and coordinate boxes, and true shows the radar scope. Only the TAB
     * button in mouseClicked flips it.
     */
    private boolean isRadarTab = false;
    /**
     * Radar range mapped onto the 65-pixel scope radius. mouseScrolled keeps it between 500 and
     * 8000 in steps of 500, so at the default 8000 a contact at distance 4000 lands 32 pixels from
     * the center.
     */
    private double radarZoom = 8000.0;

    // Selected target for tooltips / textbox sync
    private UUID selectedTarget = null;

    // Multi-VLS selection
    private final List<BlockPos> selectedCells = new ArrayList<>();
    /**
     * Lets init tell the first call, which empties the selection, from later calls such as after a
     * window resize, which keep the player's picks.
     */
    private boolean initializedSelection = false;
    /**
     * Index into the sorted VLS list of the first visible row. mouseScrolled bounds it by the list
     * size, and render clamps it again in case the linked list shrank.
     */
    private int vlsScrollOffset = 0;

    /**
     * The 400x256 size drives the base class's centering of leftPos and topPos. The drawing and
     * hit-test methods repeat 400 and 256 as local constants, so both places must change together.
     */
    public CicTerminalScreen(CicTerminalMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 400;
        this.imageHeight = 256;
    }

    /**
     * Runs when the screen opens and again whenever it is re-initialised. Each run recreates the
     * edit boxes from the block entity's stored target, so unsent typed text is replaced.
     */
    @Override
    protected void init() {
        super.init();

        // Initialize multi-VLS selection keeping previously toggled cells intact
        List<BlockPos> linked = menu.getBlockEntity().getLinkedVls();
        if (!initializedSelection) {
            selectedCells.clear();
            initializedSelection = true;
        } else {
            // On later runs, positions that are no longer linked are dropped, so LAUNCH cannot
            // send cells the terminal no longer lists.
            selectedCells.removeIf(pos -> !linked.contains(pos));
        }

        // Hide default container labels since we are using custom absolute draw system
        this.inventoryLabelY = 10000;
        // Moving both default labels far below the screen hides them. renderLabels still draws the
        // title at this y, so the title stays out of view too.
        this.titleLabelY = 10000;

        // Text fields positions (center of bottom panel)
        int bpW = 260;
        // With the 400-wide image this centers a 260-wide panel: bpX = leftPos + 200 - 130 =
        // leftPos + 70, the same rectangle renderBg draws for the bottom group.
        int bpX = leftPos + imageWidth / 2 - bpW / 2;
        // bpY sits 55 above the bottom, inside the 60-pixel bottom bar. The boxes start 15 right
        // and 16 down from the panel corner and are spaced 80 pixels apart.
        int bpY = topPos + imageHeight - 55;
        
        int innerX = bpX + 15;
        int innerY = bpY + 16;
        
        xBox = new EditBox(font, innerX, innerY, 70, 16, Component.literal("X"));
        yBox = new EditBox(font, innerX + 80, innerY, 70, 16, Component.literal("Y"));
        zBox = new EditBox(font, innerX + 160, innerY, 70, 16, Component.literal("Z"));

        // The boxes start at the target last stored on the block entity.
        BlockPos currentTarget = menu.getBlockEntity().getTargetPos();
        xBox.setValue(String.valueOf(currentTarget.getX()));
        yBox.setValue(String.valueOf(currentTarget.getY()));
        zBox.setValue(String.valueOf(currentTarget.getZ()));

        addRenderableWidget(xBox);
        addRenderableWidget(yBox);
        addRenderableWidget(zBox);

        // Applies the current tab, so a screen re-initialised on the radar tab keeps the boxes
        // hidden.
        updateWidgetVisibility();
    }

    /**
     * Shows the coordinate boxes only on the VLS tab. Hidden boxes keep their text and are still
     * parsed by LAUNCH.
     */
    private void updateWidgetVisibility() {
        boolean vls = !isRadarTab;
        xBox.visible = vls;
        yBox.visible = vls;
        zBox.visible = vls;
    }

    /**
     * Regions are tested in a fixed order, and the first hit consumes the click: TAB, VLS list
     * rows, LAUNCH, AUTO ENGAGE, then radar contacts. A click on an edit box only clears the
     * chosen contact and falls through. Anything unclaimed goes to the base class, which is where
     * the edit boxes get focus.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // These must equal imageWidth and imageHeight, because the hit boxes below are computed
        // from them and not from the fields.
        int w = 400;
        int h = 256;

        // Textbox interaction detection
        if (xBox.isMouseOver(mouseX, mouseY) ||
            yBox.isMouseOver(mouseX, mouseY) ||
            zBox.isMouseOver(mouseX, mouseY)) {
            // Clicking into a box means coordinates will be typed by hand, so the launch packet
            // then carries no contact UUID. The click is not consumed here, so the base handler
            // can still focus the box.
            this.selectedTarget = null; // User wants custom coordinates
        }



        // TAB Toggle (Custom styled button on left side panel)
        if (mouseX >= leftPos + 10 && mouseX <= leftPos + 100 &&
            mouseY >= topPos + h / 4 && mouseY <= topPos + h / 4 + 20) {
            // The hit box spans x 10..100 and y 64..84 relative to the screen origin. That is the
            // same rectangle drawCustomButton draws and hover-tests, edges included.
            isRadarTab = !isRadarTab;
            updateWidgetVisibility();
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.0F));
            return true;
        }

        // Left-click on VLS list item (VLS tab only) for multi-selection toggle
        if (!isRadarTab && button == 0) {
            // These offsets repeat the list layout in render. Rows start 12 below the header, at
            // topPos + 47, and are 10 pixels apart.
            int leftFrameWidth = 110;
            int topThickness = 20;
            int textX = leftPos + leftFrameWidth + 6;
            int startY = topPos + topThickness + 15 + 12;
            int visibleRows = 15;

            // Recomputed with the same ordering rule render uses, so row i maps to the cell drawn
            // at that row.
            List<BlockPos> sorted = this.getSortedVlsList();
            // limit covers only the rows shown. With 20 cells and offset 10, only 10 rows are
            // hit-tested.
            int limit = Math.min(sorted.size() - vlsScrollOffset, visibleRows);
            for (int i = 0; i < limit; i++) {
                int rowY = startY + i * 10;
                if (mouseX >= textX && mouseX <= textX + 145 &&
                    mouseY >= rowY && mouseY <= rowY + 9) {
                    // A click toggles membership. A position is only added when absent, so each
                    // one is held at most once.
                    BlockPos cellPos = sorted.get(vlsScrollOffset + i);
                    if (selectedCells.contains(cellPos)) {
                        selectedCells.remove(cellPos);
                    } else {
                        selectedCells.add(cellPos);
                    }
                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.0F));
                    return true;
                }
            }
        }

        // LAUNCH Button
        if (mouseX >= leftPos + w - 130 && mouseX <= leftPos + w - 10 &&
            mouseY >= topPos + h / 4 && mouseY <= topPos + h / 4 + 20) {
            // Nothing is sent without at least one selected cell. The click is still consumed, and
            // a message appears on the action bar.
            if (selectedCells.isEmpty()) {
                if (minecraft.player != null) {
                    minecraft.player.displayClientMessage(
                        Component.literal("No VLS cells selected! Click cells to select them."), true);
                }
                return true;
            }
            try {
                // All three boxes must parse as integers. If any box is blank or non-numeric, the
                // exception is swallowed and no packet goes out, though the click is still
                // consumed.
                int x = Integer.parseInt(xBox.getValue());
                int y = Integer.parseInt(yBox.getValue());
                int z = Integer.parseInt(zBox.getValue());
                BlockPos targetPos = new BlockPos(x, y, z);
                // Carries the terminal's own position, the typed or radar-filled target, the
                // chosen contact (null after a text box was clicked or before any contact was
                // picked) and the selection list.
                PacketDistributor.sendToServer(new ModPackets.CicLaunchPayload(menu.getBlockEntity().getBlockPos(), targetPos, selectedTarget, selectedCells));
            } catch (NumberFormatException ignored) {
            }
            return true;
        }

        // AUTO ENGAGE Toggle Switch Button
        if (mouseX >= leftPos + 5 && mouseX <= leftPos + 105 &&
            mouseY >= topPos + 105 && mouseY <= topPos + 105 + 75) {
            // The hit box is the whole 100x75 recessed group at topPos + 105, not only the switch.
            // render reads isAutoEngage every frame, so the switch shows whatever value the block
            // entity holds.
            PacketDistributor.sendToServer(new ModPackets.ToggleAutoEngagePayload(menu.getBlockEntity().getBlockPos()));
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.0F));
            return true;
        }

        // Radar interaction detection
        if (isRadarTab && button == 0) {
            // Contacts are looked up under the radar position linked to this terminal.
            BlockPos radarPos = menu.getBlockEntity().getRadarPos();
            List<RadarClientState.RadarContact> contacts = RadarClientState.getContacts(radarPos);
            
            int leftFrameWidth = 110;
            int rightFrameWidth = 135;
            int topThickness = 20;
            int bottomThickness = 60;
            
            // Same scope center as renderRadar: cx = leftPos + 110 + 155 / 2 = leftPos + 187 and
            // cy = topPos + 20 + 176 / 2 = topPos + 108.
            int cx = leftPos + leftFrameWidth + (w - leftFrameWidth - rightFrameWidth) / 2;
            int cy = topPos + topThickness + (h - topThickness - bottomThickness) / 2;
            int radius = 65;
            
            // This is a squared pixel distance, so only contacts plotted less than 10 pixels from
            // the cursor qualify, and the nearest one wins.
            double bestDist = 100.0; 
            RadarClientState.RadarContact bestContact = null;
            
            for (RadarClientState.RadarContact contact : contacts) {
                // Subtracting 90 makes bearing 0 plot straight up and bearing 90 plot to the
                // right.
                double bearingRad = Math.toRadians(contact.bearing() - 90.0);
                // Distances beyond the range are clamped to the rim, so a far contact can still be
                // clicked at the scope edge.
                double normalizedDist = Math.min(contact.distance() / radarZoom, 1.0);
                
                // Uses the same integer truncation as renderRadar, so the click target is the
                // pixel where the dot is drawn.
                int screenX = cx + (int)(Math.cos(bearingRad) * normalizedDist * radius);
                int screenY = cy + (int)(Math.sin(bearingRad) * normalizedDist * radius);
                
                double d = (mouseX - screenX) * (mouseX - screenX) + (mouseY - screenY) * (mouseY - screenY);
                if (d < bestDist) {
                    bestDist = d;
                    bestContact = contact;
                }
            }

            if (bestContact != null) {
                this.selectedTarget = bestContact.uuid();
                // Picking a contact copies its position into all three boxes, truncated toward
                // zero (-3.7 becomes -3), so LAUNCH sends those coordinates along with its UUID.
                xBox.setValue(String.valueOf((int)bestContact.position().x));
                yBox.setValue(String.valueOf((int)bestContact.position().y));
                zBox.setValue(String.valueOf((int)bestContact.position().z));
                
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.0F));
                return true;
            }
        }

        // Unclaimed clicks reach the base class, which handles the edit boxes and slots.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Always consumes the wheel. On the radar tab, wheel-up narrows the range by 500 and
     * wheel-down widens it, within 500..8000. On the VLS tab the wheel moves the list by one row.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (isRadarTab) {
            if (scrollY > 0) radarZoom = Math.max(500, radarZoom - 500);
            else if (scrollY < 0) radarZoom = Math.min(8000, radarZoom + 500);
            return true;
        }

        // VLS scroll
        int total = menu.getBlockEntity().getLinkedVls().size();
        int visibleRows = 15;
        // With 20 linked cells and 15 rows, maxScroll is 5, so the last offset shows sorted rows 6
        // to 20. With 15 or fewer cells it is 0 and the list does not move.
        int maxScroll = Math.max(0, total - visibleRows);
        if (scrollY > 0) {
            vlsScrollOffset = Math.max(0, vlsScrollOffset - 1);
        } else if (scrollY < 0) {
            vlsScrollOffset = Math.min(maxScroll, vlsScrollOffset + 1);
        }
        return true;
    }

    /**
     * Only draws a bevelled button. Clicks on the same rectangle are handled separately in
     * mouseClicked.
     */
    private void drawCustomButton(GuiGraphics graphics, int x, int y, int w, int h, String text, int mouseX, int mouseY) {
        // Hover uses inclusive edges, like the click tests, so the highlight covers exactly the
        // area a click would hit.
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        int baseColor = hovered ? 0xFF7A7A7A : 0xFF5C5C5C;
        int lightColor = hovered ? 0xFFB0B0B0 : 0xFF8E8E8E;
        int shadowColor = hovered ? 0xFF4A4A4A : 0xFF353535;
        int borderColor = 0xFF181818;
        
        // Layers are drawn in order, each overdrawing the last: a dark 1-pixel border, the base
        // fill, a light top and left edge, then a dark bottom and right edge.
        graphics.fill(x, y, x + w, y + h, borderColor);
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, baseColor);
        graphics.fill(x + 1, y + 1, x + w - 1, y + 2, lightColor);
        graphics.fill(x + 1, y + 1, x + 2, y + h - 1, lightColor);
        graphics.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, shadowColor);
        graphics.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, shadowColor);
        
        int textWidth = font.width(text);
        int textX = x + (w - textWidth) / 2;
        // Text is centered in the box and nudged down one pixel. A 20-pixel button with a 9-pixel
        // line height puts the text at y + 6.
        int textY = y + (h - font.lineHeight) / 2 + 1;
        int textColor = hovered ? 0xFF00FF00 : 0xFF151515;
        
        graphics.drawString(font, text, textX, textY, textColor, false);
    }

    /**
     * The base render draws the background, widgets and default labels first. Everything after it
     * is painted on top in order: custom buttons, switch, center view, then the GPS readout.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderTooltip(guiGraphics, mouseX, mouseY);
        
        int w = 400;
        int h = 256;
        
        int leftFrameWidth = 110;
        int topThickness = 20;

        // Render Custom Buttons on the Left Control Panel
        drawCustomButton(guiGraphics, leftPos + 10, topPos + h / 4, 90, 20, isRadarTab ? "TAB: RADAR" : "TAB: VLS", mouseX, mouseY);

        // Render Launch Button above Text Fields
        drawCustomButton(guiGraphics, leftPos + w - 130, topPos + h / 4, 120, 20, "LAUNCH", mouseX, mouseY);

        // Render Toggle Switch UI
        boolean autoOn = menu.getBlockEntity().isAutoEngage();
        // The switch sits at (55, 140) relative, inside the 100x75 auto-engage group. The whole
        // group is the click target.
        drawToggleSwitch(guiGraphics, leftPos + 55, topPos + 140, autoOn, "AUTO ENGAGE", "ON", "OFF");

        // Render Center active list/display panel
        if (isRadarTab) {
            // renderRadar draws only the scope. The GPS readout below is drawn on both tabs.
            renderRadar(guiGraphics, mouseX, mouseY);
        } else {
            // List text starts 6 right of the left frame and 15 below the top bar. mouseClicked
            // repeats these offsets.
            int textX = leftPos + leftFrameWidth + 6;
            int textY = topPos + topThickness + 15;
            int visibleRows = 15;
            
            List<BlockPos> linked = menu.getBlockEntity().getLinkedVls();
            String header = "=== VLS CELL STATUS ===";
            // Past 15 cells the header shows the first visible row and the total, so offset 5 of
            // 20 reads (6/20).
            if (linked.size() > visibleRows) {
                header = String.format("=== VLS CELLS (%d/%d) [scroll] ===", vlsScrollOffset + 1, linked.size());
            }
            guiGraphics.drawString(font, header, textX, textY, 0x00FF00, false);
            textY += 12;
            
            if (linked.isEmpty()) {
                guiGraphics.drawString(font, "No VLS cells linked.", textX, textY, 0xFF5555, false);
                guiGraphics.drawString(font, "Use Weapon Linker to connect", textX, textY + 12, 0x888888, false);
                guiGraphics.drawString(font, "VLS cells to this terminal.", textX, textY + 24, 0x888888, false);
            } else {
                int maxScroll = Math.max(0, linked.size() - visibleRows);
                // Clamps an offset left too high after cells were unlinked while the screen was
                // open.
                if (vlsScrollOffset > maxScroll) vlsScrollOffset = maxScroll;
                
                List<BlockPos> sorted = this.getSortedVlsList();
                int limit = Math.min(sorted.size() - vlsScrollOffset, visibleRows);
                for (int i = 0; i < limit; i++) {
                    BlockPos cellPos = sorted.get(vlsScrollOffset + i);
                    
                    String status = "OFFLINE";
                    int color = 0x888888;

                    // A cell whose block entity is missing or is not a VLS hatch shows OFFLINE. An
                    // empty hatch shows EMPTY, and a loaded one shows a short missile code.
                    BlockEntity be = SableHelper.findBlockEntity(minecraft.level, cellPos);
                    if (be instanceof VlsHatchBlockEntity vls) {
                        ItemStack stored = vls.getStoredItem();
                        if (stored.isEmpty()) {
                            status = "EMPTY";
                            color = 0xAAAAAA;
                        } else {
                            status = this.getShortStatusName(stored.getHoverName().getString());
                            color = 0x55FF55;
                        }
                    }

                    boolean isSelected = selectedCells.contains(cellPos);
                    String checkbox = isSelected ? "[X] " : "[ ] ";
                    int checkboxColor = isSelected ? 0x55FF55 : 0x888888;
                    // The number comes from the cell's place in the linked list, not the sorted
                    // order. A cell therefore keeps its number as it moves between the loaded,
                    // empty and offline groups.
                    int globalIdx = linked.indexOf(cellPos) + 1;
                    String line = String.format("Cell #%d: [%s]", globalIdx, status);
                    guiGraphics.drawString(font, checkbox, textX, textY, checkboxColor, false);
                    guiGraphics.drawString(font, line, textX + 18, textY, color, false);
                    textY += 10;
                }
                
                // Draw scroll indicators
                if (linked.size() > visibleRows) {
                    // The bar sits 140 pixels left of the image's right edge, 5 pixels left of the
                    // right frame.
                    int barX = leftPos + w - 135 - 5; // just left of the right frame
                    int barTop = topPos + topThickness + 15 + 12;
                    int barH = visibleRows * 10;
                    guiGraphics.fill(barX, barTop, barX + 3, barTop + barH, 0xFF333333);
                    // Thumb height scales with the visible share of the list: 150 * 15 / 20 = 112
                    // pixels for 20 cells, and never less than 6.
                    int thumbH = Math.max(6, barH * visibleRows / linked.size());
                    // The thumb moves along the rest of the track in proportion to offset /
                    // maxScroll. With 20 cells, offset 5 puts it 38 pixels down.
                    int thumbY = barTop + (barH - thumbH) * vlsScrollOffset / Math.max(1, maxScroll);
                    guiGraphics.fill(barX, thumbY, barX + 3, thumbY + thumbH, 0xFF00BB00);
                    // Up/down arrows
                    guiGraphics.drawString(font, "▲", barX - 1, barTop - 8, 0xFF009900, false);
                    guiGraphics.drawString(font, "▼", barX - 1, barTop + barH + 1, 0xFF009900, false);
                }
            }
        }

        // Manually render custom titles
        net.minecraft.core.BlockPos myPos = menu.getBlockEntity().getBlockPos();
        
        // Left edge for the GPS text. renderBg draws the matching plate 4 pixels further right, at
        // the same gpsPlateY.
        int rpX = leftPos + w - 138;
        int gpsPlateY = topPos + h / 4 + 64;
        
        // Render OWN SHIP [GPS] Information
        guiGraphics.drawString(font, "OWN SHIP [GPS]", rpX + 8, gpsPlateY + 8, 0xFF00FF00, false);
        // Own position is the terminal block's coordinates. Y is not shown.
        guiGraphics.drawString(font, "X: " + myPos.getX(), rpX + 14, gpsPlateY + 18, 0xFF00AA00, false);
        guiGraphics.drawString(font, "Z: " + myPos.getZ(), rpX + 14, gpsPlateY + 28, 0xFF00AA00, false);

        // Render CURSOR POSN Information
        guiGraphics.drawString(font, "CURSOR POSN", rpX + 8, gpsPlateY + 42, 0xFF00FF00, false);
        
        // On the radar tab, offset the cursor position from the scope center by the current range
        double cursorDx = 0;
        double cursorDz = 0;
        // On the radar tab, the cursor's offset from the scope center is scaled so the 65-pixel
        // radius equals the current range. A mouse 65 pixels right of center at range 8000 reads X
        // = own X + 8000. On the VLS tab the readout equals the own position.
        if (isRadarTab) {
            // Same center as renderRadar, with the right frame width 135 and bottom bar height 60
            // written inline.
            int cx = leftPos + leftFrameWidth + (w - leftFrameWidth - 135) / 2;
            int cy = topPos + topThickness + (h - topThickness - 60) / 2;
            int radius = 65;
            cursorDx = ((double)(mouseX - cx) / radius) * radarZoom;
            cursorDz = ((double)(mouseY - cy) / radius) * radarZoom;
        }
        
        // The offsets are added to the terminal's position, not the radar's, and the cast
        // truncates toward zero.
        guiGraphics.drawString(font, "X: " + (int)(myPos.getX() + cursorDx), rpX + 14, gpsPlateY + 52, 0xFF00AA00, false);
        guiGraphics.drawString(font, "Z: " + (int)(myPos.getZ() + cursorDz), rpX + 14, gpsPlateY + 62, 0xFF00AA00, false);
    }

    /**
     * Draws the scope each frame in layers: black square, rings, ticks and labels, a clock-driven
     * sweep line, text labels, jamming circles, then contacts. Contacts are drawn last and cover
     * everything else on the scope.
     */
    private void renderRadar(GuiGraphics graphics, int mouseX, int mouseY) {
        int w = 400;
        int h = 256;
        
        int leftFrameWidth = 110;
        int rightFrameWidth = 135;
        int topThickness = 20;
        int bottomThickness = 60;

        int cx = leftPos + leftFrameWidth + (w - leftFrameWidth - rightFrameWidth) / 2;
        int cy = topPos + topThickness + (h - topThickness - bottomThickness) / 2;
        int radius = 65;

        long time = System.currentTimeMillis();
        // Wall-clock milliseconds / 10 modulo 360 gives one full turn every 3.6 seconds, whatever
        // the tick rate. Screen angles grow clockwise because y points down.
        double sweepAngle = Math.toRadians((time / 10.0) % 360);

        // Background black square behind the scope
        graphics.fill(cx - radius, cy - radius, cx + radius, cy + radius, 0xFF000000);

        // Radar rings & crosshairs
        drawCircle(graphics, cx, cy, radius, 0xFF00AA00);
        // The inner ring at half the radius marks half the current range, for example 4000 at the
        // default zoom.
        drawCircle(graphics, cx, cy, radius / 2, 0x5500AA00);
        graphics.hLine(cx - radius, cx + radius, cy, 0x4400FF00);
        graphics.vLine(cx, cy - radius, cy + radius, 0x4400FF00);
        
        // Draw numeric degrees
        for (int i = 0; i < 360; i += 10) {
            double rad = Math.toRadians(i);
            // A tick is drawn every 10 degrees. Every 30 degrees it is 5 pixels long and labeled;
            // otherwise it is 2 pixels long.
            int tickLen = (i % 30 == 0) ? 5 : 2;
            
            int tx1 = cx + (int)(Math.cos(rad) * radius);
            int ty1 = cy + (int)(Math.sin(rad) * radius);
            int tx2 = cx + (int)(Math.cos(rad) * (radius - tickLen));
            int ty2 = cy + (int)(Math.sin(rad) * (radius - tickLen));
            
            // fill spans the rectangle between the tick's two ends, so ticks appear as short
            // strokes or small blocks rather than exact lines.
            graphics.fill(tx1, ty1, tx2 + 1, ty2 + 1, 0xFF00AA00);
            
            if (i % 30 == 0) {
                // Labels sit 8 pixels outside the rim, shifted left 5 and up 4 to roughly center
                // three-digit text. Label i sits at screen angle i, clockwise from the right, so
                // 000 is at the right and 090 at the bottom.
                int textX = cx + (int)(Math.cos(rad) * (radius + 8)) - 5;
                int textY = cy + (int)(Math.sin(rad) * (radius + 8)) - 4;
                graphics.drawString(font, String.format("%03d", i), textX, textY, 0xFF008800, false);
            }
        }

        // Sweep line
        int sx2 = cx + (int)(Math.cos(sweepAngle) * radius);
        int sy2 = cy + (int)(Math.sin(sweepAngle) * radius);
        // The sweep runs from the center to the rim at the current clock angle.
        drawBresenhamLine(graphics, cx, cy, sx2, sy2, 0xAA00FF00);

        // Scope labels
        graphics.drawString(font, "X-BAND", leftPos + leftFrameWidth + 10, topPos + h - bottomThickness - 15, 0xFF00AA00, false);
        graphics.drawString(font, "AUTO TUNE", leftPos + w - rightFrameWidth - 65, topPos + topThickness + 10, 0xFF00AA00, false);
        // Shows the range currently set by the mouse wheel.
        graphics.drawString(font, "RNG: " + (int)radarZoom + "m", leftPos + leftFrameWidth + 10, topPos + topThickness + 10, 0xFF00FF00, false);

        // Render Jamming Pods (ECM ranges)
        BlockPos radarPos = menu.getBlockEntity().getRadarPos();
        // Jamming pods are drawn only when a radar position is linked.
        if (radarPos != null) {
            List<BlockPos> jammingPods = RadarClientState.getJammingPods(radarPos);
            for (BlockPos podPos : jammingPods) {
                double dx = podPos.getX() - radarPos.getX();
                double dz = podPos.getZ() - radarPos.getZ();
                double distance = Math.sqrt(dx * dx + dz * dz);
                
                // Bearing comes from atan2(dx, dz). A pod 1000 east of the radar (dx 1000, dz 0)
                // gives 90 and plots to the right, after the same -90 shift used for contacts.
                double bearing = Math.toDegrees(Math.atan2(dx, dz));
                double bearingRad = Math.toRadians(bearing - 90.0);
                
                // Unlike contacts, pod distance is not clamped, so a pod's center can fall outside
                // the scope. Only the parts of its circle inside the rim are drawn.
                double normDist = distance / radarZoom;
                int px = cx + (int)(Math.cos(bearingRad) * normDist * radius);
                int py = cy + (int)(Math.sin(bearingRad) * normDist * radius);
                
                // Jamming zone radius of 1000m on the screen.
                double radiusInPixels = 1000.0 * radius / radarZoom;
                
                // Draw jamming circle outline (translucent cyan), clipped to the scope
                drawClippedCircle(graphics, px, py, radiusInPixels, cx, cy, radius, 0x8000FFFF);
            }
        }

        // Plot target contacts
        List<RadarClientState.RadarContact> contacts = RadarClientState.getContacts(radarPos);
        
        for (RadarClientState.RadarContact contact : contacts) {
            // Convert bearing to radians (0 is North)
            double bearingRad = Math.toRadians(contact.bearing() - 90.0);
            double normalizedDist = Math.min(contact.distance() / radarZoom, 1.0);
            
            // For example, bearing 0 and distance 4000 at range 8000 plot at (cx, cy - 32).
            int screenX = cx + (int)(Math.cos(bearingRad) * normalizedDist * radius);
            int screenY = cy + (int)(Math.sin(bearingRad) * normalizedDist * radius);
            
            // Fading effect based on sweep trailing angle
            double targetAngle = bearingRad;
            // Moves the contact angle into 0..2π so it can be compared with the sweep angle, which
            // is always in that range.
            if (targetAngle < 0) targetAngle += 2 * Math.PI;
            
            // angleDiff is how far the sweep has moved past the contact, wrapped into 0..2π.
            double angleDiff = sweepAngle - targetAngle;
            while (angleDiff < 0) angleDiff += 2 * Math.PI;
            while (angleDiff > 2 * Math.PI) angleDiff -= 2 * Math.PI;
            
            int alpha = 255;
            // Within 0.1 radians behind the sweep a blip is fully opaque. After that, alpha falls
            // linearly toward zero just before the next pass, so half a turn behind gives 127.
            if (angleDiff > 0.1) {
                alpha = (int)(255 * (1.0 - (angleDiff / (2 * Math.PI))));
            }
            
            // Contacts whose UUID is in the terminal's active missile list count as friendly even
            // when the radar did not flag them.
            boolean isSelfMissile = menu.getBlockEntity().getActiveMissiles().contains(contact.uuid());
            boolean isFriendly = contact.isFriendly() || isSelfMissile;
            
            // Friendly blips are pure green (r 0, g 255), and all others are yellow (r 255, g
            // 255).
            int r = isFriendly ? 0 : 255;
            int g = isFriendly ? 255 : 255;
            int b = 0;
            // Alpha goes in the top byte. It stays within 0..255 because angleDiff never exceeds
            // 2π.
            int dotColor = (alpha << 24) | (r << 16) | (g << 8) | b;
            
            // Draw interception line to origin for self-missiles
            if (isSelfMissile && alpha > 50) {
                // The line to the center uses 40 percent of the blip's alpha and is drawn only
                // while that alpha is above 50. Alpha 255 gives a line alpha of 102.
                int lineAlpha = (int)(alpha * 0.4);
                int lineColor = (lineAlpha << 24) | (0xFF << 8); // Green
                // Use Bresenham algorithm for radar line
                drawBresenhamLine(graphics, cx, cy, screenX, screenY, lineColor);
            }

            // Draw target dot (3x3 pixel size)
            graphics.fill(screenX - 1, screenY - 1, screenX + 2, screenY + 2, dotColor);
            
            // Draw blip halo/trail
            if (alpha > 100) {
                // Masking the top bit roughly halves any alpha above 127, so a full 255 blip gets
                // a 127 halo. The halo is drawn after the dot and overlaps it.
                graphics.fill(screenX - 2, screenY - 2, screenX + 3, screenY + 3, dotColor & 0x7FFFFFFF);
            }

            // Selection Highlight (drawing a crosshair marker)
            if (this.selectedTarget != null && contact.uuid().equals(this.selectedTarget)) {
                // Corners
                graphics.fill(screenX - 4, screenY - 4, screenX - 2, screenY - 3, 0xFFFFFFFF);
                // Four L-shaped corners are drawn 4 pixels out from the blip, each made of one
                // horizontal and one vertical 1-pixel strip.
                graphics.fill(screenX - 4, screenY - 4, screenX - 3, screenY - 2, 0xFFFFFFFF);
                
                graphics.fill(screenX + 3, screenY - 4, screenX + 5, screenY - 3, 0xFFFFFFFF);
                graphics.fill(screenX + 4, screenY - 4, screenX + 5, screenY - 2, 0xFFFFFFFF);
                
                graphics.fill(screenX - 4, screenY + 3, screenX - 2, screenY + 4, 0xFFFFFFFF);
                graphics.fill(screenX - 4, screenY + 2, screenX - 3, screenY + 4, 0xFFFFFFFF);
                
                graphics.fill(screenX + 3, screenY + 3, screenX + 5, screenY + 4, 0xFFFFFFFF);
                graphics.fill(screenX + 4, screenY + 2, screenX + 5, screenY + 4, 0xFFFFFFFF);
            }

            // Tooltip display if mouse hover nearby
            if (mouseX >= screenX - 4 && mouseX <= screenX + 4 && mouseY >= screenY - 4 && mouseY <= screenY + 4) {
                // Hovering within 4 pixels of a blip shows its distance, truncated to a whole
                // number, beside the cursor.
                graphics.drawString(font, "TGT " + (int)contact.distance() + "m", mouseX + 5, mouseY - 5, 0xFFFFFF, false);
            }
        }
    }

    /**
     * Approximates a circle with 72 single pixels, one every 5 degrees, not connected segments, so
     * larger circles look dotted.
     */
    private void drawCircle(GuiGraphics graphics, int cx, int cy, int r, int color) {
        for (int i = 0; i < 360; i += 5) {
            double rad1 = Math.toRadians(i);
            double rad2 = Math.toRadians(i + 5);
            int x1 = cx + (int) (Math.cos(rad1) * r);
            int y1 = cy + (int) (Math.sin(rad1) * r);
            int x2 = cx + (int) (Math.cos(rad2) * r);
            int y2 = cy + (int) (Math.sin(rad2) * r);
            
            // Plot a single point per segment
            graphics.fill(x1, y1, x1 + 1, y1 + 1, color);
        }
    }

    /**
     * Integer Bresenham line that plots each pixel from (x1, y1) to (x2, y2) with 1x1 fills, both
     * ends included. err tracks the offset from the ideal line, and on diagonal steps both
     * coordinates move in one pass.
     */
    private void drawBresenhamLine(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;

        while (true) {
            graphics.fill(x1, y1, x1 + 1, y1 + 1, color);
            // The loop exits only after plotting the end point, so a zero-length line still draws
            // one pixel.
            if (x1 == x2 && y1 == y2) break;
            int e2 = 2 * err;
            // e2 decides whether this step moves in x, in y or in both, keeping each plotted pixel
            // close to the true line.
            if (e2 > -dy) {
                err -= dy;
                x1 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y1 += sy;
            }
        }
    }

    /**
     * Draws a circle of radius r at (cx, cy) as 64 chords and keeps only what lies inside the
     * scope circle given by scopeX, scopeY and scopeR. The loop visits 65 points, so the last
     * chord closes back at angle 0.
     */
    private void drawClippedCircle(GuiGraphics graphics, int cx, int cy, double r, int scopeX, int scopeY, int scopeR, int color) {
        int segments = 64;
        double prevX = 0;
        double prevY = 0;
        boolean first = true;
        
        for (int i = 0; i <= segments; i++) {
            double angle = (2 * Math.PI / segments) * i;
            double px = cx + Math.cos(angle) * r;
            double py = cy + Math.sin(angle) * r;
            
            if (!first) {
                // The distances of both chord ends from the scope center decide which case
                // applies.
                double dist1 = Math.sqrt((prevX - scopeX) * (prevX - scopeX) + (prevY - scopeY) * (prevY - scopeY));
                double dist2 = Math.sqrt((px - scopeX) * (px - scopeX) + (py - scopeY) * (py - scopeY));
                
                // If both ends are inside, the chord is drawn as is. If one end is inside, the
                // outside end is moved along its ray from the scope center onto the rim. If both
                // are outside, the chord is skipped, even if it crosses the scope.
                if (dist1 <= scopeR && dist2 <= scopeR) {
                    drawBresenhamLine(graphics, (int)prevX, (int)prevY, (int)px, (int)py, color);
                } else if (dist1 <= scopeR || dist2 <= scopeR) {
                    double x1 = prevX;
                    double y1 = prevY;
                    double x2 = px;
                    double y2 = py;
                    
                    if (dist1 > scopeR) {
                        double dx = (prevX - scopeX);
                        double dy = (prevY - scopeY);
                        // Radial projection: with scopeR 65 and an end 130 from the center, the
                        // point is pulled halfway back toward the center, onto the rim.
                        x1 = scopeX + (dx / dist1) * scopeR;
                        y1 = scopeY + (dy / dist1) * scopeR;
                    }
                    if (dist2 > scopeR) {
                        double dx = (px - scopeX);
                        double dy = (py - scopeY);
                        x2 = scopeX + (dx / dist2) * scopeR;
                        y2 = scopeY + (dy / dist2) * scopeR;
                    }
                    
                    // Coordinates are truncated to int for the pixel line.
                    drawBresenhamLine(graphics, (int)x1, (int)y1, (int)x2, (int)y2, color);
                }
            }
            // The first point only seeds prev; chords start from the second point.
            prevX = px;
            prevY = py;
            first = false;
        }
    }

    /**
     * Builds the frame from solid fills, not a texture. Two side panels (110 and 135 wide) and two
     * bars (20 and 60 high) surround a black 155x176 display port. Bevelled groups sit behind each
     * control.
     */
    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int w = 400;
        int h = 256;
        
        // Color definitions (Dark Gray Panel Colors)
        int panelColor = 0xFF1E1E1E;
        int halfPanelColor = 0xFF303030;
        int highlightColor = 0xFF4A4A4A;
        int shadowColor = 0xFF101010;

        int leftFrameWidth = 110;
        int rightFrameWidth = 135;
        int topThickness = 20;
        int bottomThickness = 60;

        // 1. Draw Left Side Panel (Control Panel)
        guiGraphics.fill(leftPos, topPos, leftPos + leftFrameWidth, topPos + h, panelColor);

        // 2. Draw Right Side Panel (Info & GPS Panel)
        guiGraphics.fill(leftPos + w - rightFrameWidth, topPos, leftPos + w, topPos + h, panelColor);

        // 3. Draw Center Top Bar (Sliver)
        guiGraphics.fill(leftPos + leftFrameWidth, topPos, leftPos + w - rightFrameWidth, topPos + topThickness, panelColor);

        // 4. Draw Center Bottom Bar (Sliver)
        guiGraphics.fill(leftPos + leftFrameWidth, topPos + h - bottomThickness, leftPos + w - rightFrameWidth, topPos + h, panelColor);

        // 5. Draw Center Main Screen Area (The display port, starting exactly below the top bar)
        guiGraphics.fill(leftPos + leftFrameWidth, topPos + topThickness, leftPos + w - rightFrameWidth, topPos + h - bottomThickness, 0xFF000000);
        // Dark lines on the top and left edges and lighter ones on the bottom and right make the
        // port look recessed.
        guiGraphics.fill(leftPos + leftFrameWidth, topPos + topThickness, leftPos + w - rightFrameWidth, topPos + topThickness + 1, shadowColor);
        guiGraphics.fill(leftPos + leftFrameWidth, topPos + topThickness, leftPos + leftFrameWidth + 1, topPos + h - bottomThickness, shadowColor);
        guiGraphics.fill(leftPos + leftFrameWidth, topPos + h - bottomThickness - 1, leftPos + w - rightFrameWidth, topPos + h - bottomThickness, 0xFF444444);
        guiGraphics.fill(leftPos + w - rightFrameWidth - 1, topPos + topThickness, leftPos + w - rightFrameWidth, topPos + h - bottomThickness, 0xFF444444);

        // 6. Draw grouping elements (Recessed Shadow Grouping Panels) for controls

        // TAB Display Group (Left Panel Top)
        int lpX = leftPos + 5;
        int lpY = topPos + h / 4 - 8;
        int lpW = 100;
        // Keeps the group inside the left frame. With a width of 110 the limit is 100, so the
        // default of 100 is unchanged.
        if (lpW > leftFrameWidth - 10) lpW = leftFrameWidth - 10;
        int lpH = 36;
        guiGraphics.fill(lpX, lpY, lpX + lpW, lpY + lpH, shadowColor);
        guiGraphics.fill(lpX + 1, lpY + 1, lpX + lpW - 1, lpY + lpH - 1, halfPanelColor);
        guiGraphics.fill(lpX + 1, lpY + 1, lpX + lpW - 1, lpY + 2, highlightColor);
        guiGraphics.fill(lpX + 1, lpY + 1, lpX + 2, lpY + lpH - 1, highlightColor);
        guiGraphics.fill(lpX + 1, lpY + lpH - 2, lpX + lpW - 1, lpY + lpH - 1, panelColor);
        guiGraphics.fill(lpX + lpW - 2, lpY + 1, lpX + lpW - 1, lpY + lpH - 1, panelColor);

        // LAUNCH Button Group (Right Panel Top)
        int rpX = leftPos + w - 130 - 4;
        // The right groups start at x 266 relative, 4 pixels left of the LAUNCH button at 270, and
        // are 8 pixels wider, leaving a 4-pixel margin on each side.
        int rpW = 128;
        int rpH = 36;
        int rpY = topPos + h / 4 - 8;
        guiGraphics.fill(rpX, rpY, rpX + rpW, rpY + rpH, shadowColor);
        guiGraphics.fill(rpX + 1, rpY + 1, rpX + rpW - 1, rpY + rpH - 1, halfPanelColor);
        guiGraphics.fill(rpX + 1, rpY + 1, rpX + rpW - 1, rpY + 2, highlightColor);
        guiGraphics.fill(rpX + 1, rpY + 1, rpX + 2, rpY + rpH - 1, highlightColor);
        guiGraphics.fill(rpX + 1, rpY + rpH - 2, rpX + rpW - 1, rpY + rpH - 1, panelColor);
        guiGraphics.fill(rpX + rpW - 2, rpY + 1, rpX + rpW - 1, rpY + rpH - 1, panelColor);

        // Auto Engage Group (Left Panel Middle)
        int spX = leftPos + 5;
        // This rectangle is also the AUTO ENGAGE click area in mouseClicked.
        int spY = topPos + 105;
        int spW = 100;
        int spH = 75;
        guiGraphics.fill(spX, spY, spX + spW, spY + spH, shadowColor);
        guiGraphics.fill(spX + 1, spY + 1, spX + spW - 1, spY + spH - 1, halfPanelColor);
        guiGraphics.fill(spX + 1, spY + 1, spX + spW - 1, spY + 2, highlightColor);
        guiGraphics.fill(spX + 1, spY + 1, spX + 2, spY + spH - 1, highlightColor);
        guiGraphics.fill(spX + 1, spY + spH - 2, spX + spW - 1, spY + spH - 1, panelColor);
        guiGraphics.fill(spX + spW - 2, spY + 1, spX + spW - 1, spY + spH - 1, panelColor);

        // GPS Information Group (Right Panel Middle)
        int gpsPlateY = topPos + h / 4 + 64;
        // The plate sits 64 below the launch group's y anchor. render places the GPS text from the
        // same gpsPlateY.
        int gpsPlateH = 76;
        guiGraphics.fill(rpX, gpsPlateY, rpX + rpW, gpsPlateY + gpsPlateH, shadowColor);
        guiGraphics.fill(rpX + 1, gpsPlateY + 1, rpX + rpW - 1, gpsPlateY + gpsPlateH - 1, halfPanelColor);
        guiGraphics.fill(rpX + 1, gpsPlateY + 1, rpX + rpW - 1, gpsPlateY + 2, highlightColor);
        guiGraphics.fill(rpX + 1, gpsPlateY + 1, rpX + 2, gpsPlateY + gpsPlateH - 1, highlightColor);
        guiGraphics.fill(rpX + 1, gpsPlateY + gpsPlateH - 2, rpX + rpW - 1, gpsPlateY + gpsPlateH - 1, panelColor);
        guiGraphics.fill(rpX + rpW - 2, gpsPlateY + 1, rpX + rpW - 1, gpsPlateY + gpsPlateH - 1, panelColor);

        // Bottom Panel Group (X, Y, Z inputs)
        if (!isRadarTab) {
            // Drawn only on the VLS tab, when the coordinate boxes are visible. It uses the same
            // 260x46 rectangle init places the boxes in.
            int bpW = 260;
            int bpX = leftPos + w / 2 - bpW / 2;
            int bpY = topPos + h - 55;
            int bpH = 46;
            
            guiGraphics.fill(bpX, bpY, bpX + bpW, bpY + bpH, shadowColor);
            guiGraphics.fill(bpX + 1, bpY + 1, bpX + bpW - 1, bpY + bpH - 1, halfPanelColor);
            guiGraphics.fill(bpX + 1, bpY + 1, bpX + bpW - 1, bpY + 2, highlightColor);
            guiGraphics.fill(bpX + 1, bpY + 1, bpX + 2, bpY + bpH - 1, highlightColor);
            guiGraphics.fill(bpX + 1, bpY + bpH - 2, bpX + bpW - 1, bpY + bpH - 1, panelColor);
            guiGraphics.fill(bpX + bpW - 2, bpY + 1, bpX + bpW - 1, bpY + bpH - 1, panelColor);

            // Draw "Enter Coordinates" text in a terminal style
            int textX = bpX + 15;
            int textY = bpY + 4;
            guiGraphics.drawString(font, "Enter Coordinates to strike:", textX, textY, 0x00FF00, false);
        }
    }

    /**
     * Orders linked cells for display: loaded hatches first, then empty ones, then positions
     * without a VLS hatch block entity, each group keeping link order. Each call queries the level
     * for every cell. render and mouseClicked both call it, so they share one ordering rule.
     */
    private List<BlockPos> getSortedVlsList() {
        List<BlockPos> linked = menu.getBlockEntity().getLinkedVls();
        List<BlockPos> loaded = new java.util.ArrayList<>();
        List<BlockPos> empty = new java.util.ArrayList<>();
        List<BlockPos> offline = new java.util.ArrayList<>();
        
        for (BlockPos pos : linked) {
            BlockEntity be = SableHelper.findBlockEntity(minecraft.level, pos);
            if (be instanceof VlsHatchBlockEntity vls) {
                if (vls.getStoredItem().isEmpty()) {
                    empty.add(pos);
                } else {
                    loaded.add(pos);
                }
            } else {
                offline.add(pos);
            }
        }
        List<BlockPos> sorted = new java.util.ArrayList<>();
        sorted.addAll(loaded);
        sorted.addAll(empty);
        sorted.addAll(offline);
        return sorted;
    }

    /**
     * Convert raw missile item name to short English display name for the VLS status list.
     */
    private String getShortStatusName(String rawStatus) {
        // A null name maps to OFFLINE. The checks run in order and the first match wins, so
        // specific patterns must come before general ones, as AGM-114K and AGM-114L do before
        // plain AGM-114.
        if (rawStatus == null) return "OFFLINE";
        // Lower-casing makes the Latin patterns case-insensitive, so 'Tomahawk Missile' matches
        // 'tomahawk'.
        String lower = rawStatus.toLowerCase();
        if (lower.contains("tomahawk") || lower.contains("トマホーク")) return "BGM-109";
        if (lower.contains("sm3") || lower.contains("sm-3")) return "RIM-161";
        if (lower.contains("patriot") || lower.contains("パトリオット")) return "MIM-104";
        if (lower.contains("asroc") || lower.contains("アスロック")) return "RUM-139";
        if (lower.contains("mk46")) return "MK46";
        if (lower.contains("lrasm")) return "AGM-158C";
        if (lower.contains("jassm") || lower.contains("ship_missile")) return "AGM-158A";
        if (lower.contains("r77m")) return "R-77M";
        if (lower.contains("amraam") || lower.contains("aim_120") || lower.contains("aim-120")) return "AIM-120";
        if (lower.contains("r73")) return "R-73";
        if (lower.contains("sidewinder") || lower.contains("aim_9") || lower.contains("サイドワインダー")) return "AIM-9";
        if (lower.contains("stinger") || lower.contains("スティンガー")) return "FIM-92";
        // A Japanese name needs both the Hellfire word and a guidance word to get a variant code:
        // laser gives K and radar gives L. Without one it falls through to plain AGM-114 below.
        if (lower.contains("agm114k") || lower.contains("agm-114k") || (lower.contains("ヘルファイア") && lower.contains("レーザー"))) return "AGM-114K";
        if (lower.contains("agm114l") || lower.contains("agm-114l") || (lower.contains("ヘルファイア") && lower.contains("レーダー"))) return "AGM-114L";
        if (lower.contains("hellfire") || lower.contains("ヘルファイア")) return "AGM-114";
        if (lower.contains("maverick") || lower.contains("agm_65") || lower.contains("マベリック")) return "AGM-65";
        if (lower.contains("jdam") || lower.contains("gbu") || lower.contains("jdam")) return "GBU-38";
        if (lower.contains("kinzhal") || lower.contains("キンジャール")) return "Kh-47M2";
        if (lower.contains("iron_dome") || lower.contains("tamir") || lower.contains("アイアンドーム") || lower.contains("タミル")) return "Tamir";
        // Names that merely contain 'empty' or the Japanese character for empty read as EMPTY.
        if (lower.contains("empty") || lower.contains("空")) return "EMPTY";
        // Fallback: extract item id from translation key or show raw
        if (lower.startsWith("block.") || lower.startsWith("item.")) {
            // Unmatched translation keys keep only their last dotted part, so
            // 'item.createarms.foo_bar' becomes 'FOO_BAR'. The part is cut from the original text
            // and then upper-cased.
            int lastDot = rawStatus.lastIndexOf('.');
            // Skips keys that end in a dot, which would leave nothing after it.
            if (lastDot >= 0 && lastDot < rawStatus.length() - 1) {
                return rawStatus.substring(lastDot + 1).toUpperCase();
            }
        }
        // Otherwise the display name is shown unchanged.
        return rawStatus;
    }

    private void drawToggleSwitch(GuiGraphics graphics, int centerX, int centerY, boolean isActive, String label, String topLabel, String bottomLabel) {
        // Slot Base
        graphics.fill(centerX - 9, centerY - 13, centerX + 9, centerY + 13, 0xFF1C1C1C);
        // Draws a lever switch around (centerX, centerY): an 18x26 dark rim with a 16x24 lighter
        // inset, then a dark core.
        graphics.fill(centerX - 8, centerY - 12, centerX + 8, centerY + 12, 0xFF353535);
        
        // Core Center
        graphics.fill(centerX - 5, centerY - 5, centerX + 5, centerY + 5, 0xFF151515);
        
        // Switch Metal Tip
        if (isActive) {
            // ON position (Toggle moves up)
            graphics.fill(centerX - 2, centerY - 11, centerX + 2, centerY, 0xFF666666);
            graphics.fill(centerX - 1, centerY - 11, centerX + 1, centerY, 0xFF9E9E9E);
            // Tip chrome reflection
            graphics.fill(centerX - 4, centerY - 14, centerX + 4, centerY - 8, 0xFF7D7D7D);
            graphics.fill(centerX - 3, centerY - 13, centerX + 3, centerY - 9, 0xFFCCCCCC);
        } else {
            // OFF position (Toggle moves down)
            graphics.fill(centerX - 2, centerY, centerX + 2, centerY + 11, 0xFF444444);
            // When off, the lever and chrome tip sit in the lower half. When on, they mirror into
            // the upper half.
            graphics.fill(centerX - 1, centerY, centerX + 1, centerY + 11, 0xFF6E6E6E);
            // Tip chrome
            graphics.fill(centerX - 4, centerY + 8, centerX + 4, centerY + 14, 0xFF505050);
            graphics.fill(centerX - 3, centerY + 9, centerX + 3, centerY + 13, 0xFF8E8E8E);
        }
        
        // Draw Labels
        int activeColor = 0xFF00FF00; // Green
        int inactiveColor = 0xFF7A7A7A; // Grey
        
        // The top label is green when active and the bottom label green when inactive; the other
        // is grey. Each label is centered on centerX by its text width.
        int twT = font.width(topLabel);
        graphics.drawString(font, topLabel, centerX - twT / 2, centerY - 21, isActive ? activeColor : inactiveColor, false);
        
        int twB = font.width(bottomLabel);
        graphics.drawString(font, bottomLabel, centerX - twB / 2, centerY + 14, !isActive ? activeColor : inactiveColor, false);
        
        int twLabel = font.width(label);
        // The caption goes 24 below the center, under the bottom label.
        graphics.drawString(font, label, centerX - twLabel / 2, centerY + 24, 0xFFB0B0B0, false);
    }

    /**
     * Draws only the title, at titleLabelY, which init moved out of view. Coordinates here are
     * relative to leftPos and topPos.
     */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, title, this.titleLabelX, this.titleLabelY, 0x00FF00, false);
    }
}
