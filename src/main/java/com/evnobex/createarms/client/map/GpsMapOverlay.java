/*
 * Draws an interactive map panel: a bevelled housing, a terrain texture from a per-instance
 * TerrainMapSampler, a grid or range rings, missile markers, optional tactical contacts, the
 * ownship arrow, a designated-target cross, header text and a footer button row. The view is held
 * in centerX/centerZ and zoomIndex; when followOwn is true, render moves the view to the ownship
 * position each frame. Mouse handlers pan, zoom, designate targets and press buttons, and they use
 * the panel size stored by the last render call. Weapon labels, weapon cycling and firing go
 * through the optional Host, which is null-checked at every use.
 */
package com.evnobex.createarms.client.map;

import com.evnobex.createarms.entity.GuidedMissileEntity;
import com.evnobex.createarms.util.SableHelper;

import dev.ryanhcode.sable.companion.SubLevelAccess;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class GpsMapOverlay {

    /**
     * Default panel size, used only until the first render call replaces pw and ph.
     */
    public static final int PANEL_W = 360;
    public static final int PANEL_H = 300;
    /**
     * Resolution of the sampled terrain texture; drawTerrain blits it one texel per screen pixel.
     */
    private static final int TEX_W = 320;
    private static final int TEX_H = 240;

    /**
     * Snap step in screen pixels; multiplied by the zoom it becomes a step in blocks, e.g. 64
     * blocks at 4 blocks per pixel.
     */
    private static final int SNAP_PIXELS = 16;

    private static final int PANEL_BASE   = 0xFF5C5C5C;
    private static final int PANEL_LIGHT  = 0xFF8E8E8E;
    private static final int PANEL_SHADOW = 0xFF353535;

    private static final int SCREEN_BG    = 0xFF000000;

    private static final int C_GRID       = 0x3300AA00;
    private static final int C_GRID_LABEL = 0xA000CC00;
    private static final int C_OWN        = 0xFF00FF00;
    private static final int C_DESIGNATE  = 0xFFFF4040;
    private static final int C_MISSILE    = 0xFFFFC030;
    private static final int HEADER_H = 22;
    private static final int BTN_H = 18;
    private static final int FOOTER_H = 28;

    /**
     * Overwritten by every render call; buttonRects, btnY, the view helpers and the mouse handlers
     * all read these values, so input is laid out for the size last drawn.
     */
    private int pw = PANEL_W;
    private int ph = PANEL_H;

    /**
     * Shared across all overlays so each sampler gets a distinct name: panel0, panel1 and so on.
     */
    private static final AtomicInteger OVERLAY_SERIAL = new AtomicInteger();
    private final TerrainMapSampler sampler = new TerrainMapSampler(
        TEX_W, TEX_H, "panel" + OVERLAY_SERIAL.getAndIncrement());

    /**
     * World X/Z at the middle of the viewport; following, dragging and zooming all change it.
     */
    private double centerX;
    private double centerZ;
    /**
     * Index into FireControlMapMath.ZOOM_STEPS; scrolling changes it only through clampZoomIndex.
     */
    private int zoomIndex = 2;
    private boolean followOwn = true;
    private boolean dragging = false;
    private double dragLastX, dragLastY;
    /**
     * Null until a right click inside the viewport; FIRE stays disabled while it is null.
     */
    private Vec3 designated = null;
    /**
     * Starts at -1, so the first render invalidates the sampler unless the cache generation is
     * itself -1.
     */
    private int lastCacheGeneration = -1;

    /**
     * Callbacks into the owner of the panel; without a host the weapon slot shows N/A and the
     * weapon and FIRE buttons do nothing.
     */
    public interface Host {
        String weaponLabel();
        String quantityLabel();
        void cycleWeapon(int dir);
        void fire();
        boolean canFire();
    }
    private Host host;

    public void setHost(Host host) { this.host = host; }

    public Vec3 getDesignated() { return designated; }

    /**
     * Current zoom as a number of world blocks covered by one screen pixel.
     */
    public int blocksPerPixel() { return FireControlMapMath.ZOOM_STEPS[zoomIndex]; }

    public void close() { sampler.close(); }

    public void recenterOn(Vec3 pos) {
        centerX = pos.x;
        centerZ = pos.z;
        followOwn = true;
    }

    public void cycleSource() {
        sampler.setSource(sampler.getSource().next());
    }

    public void toggleFollow(Vec3 ownPos) {
        followOwn = !followOwn;
        if (followOwn) { centerX = ownPos.x; centerZ = ownPos.z; }
    }

    /**
     * Viewport layout: a 6 px margin on each side, the header above and the footer below; at
     * 360x300 the viewport is 348x250.
     */
    private int viewX(int x) { return x + 6; }
    private int viewY(int y) { return y + HEADER_H; }
    private int viewW() { return pw - 12; }
    private int viewH() { return ph - HEADER_H - FOOTER_H; }

    /**
     * Stores the size first, because every layout helper called later reads pw/ph. It then updates
     * the view centre, feeds the sampler and draws the layers from back to front, with later
     * layers on top. It does nothing when no client level is loaded.
     */
    public void render(GuiGraphics g, int x, int y, int w, int h, Vec3 ownPos, float ownYaw, int mouseX, int mouseY) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        this.pw = w;
        this.ph = h;

        // Following overrides any pan from the previous frame, so the ownship stays at the centre
        // of the view.
        if (followOwn) { centerX = ownPos.x; centerZ = ownPos.z; }

        int bpp = blocksPerPixel();
        // Snap the sampled area to a coarse grid so small movements don't trigger a resample.
        int snap = SNAP_PIXELS * bpp;
        // Rounds the centre to the nearest multiple of snap. For example, at snap 64 a centre of
        // 100 gives floorDiv(132, 64) * 64 = 128, and a centre of -10 gives floorDiv(22, 64) * 64
        // = 0.
        sampler.setView(
            Math.floorDiv((int) Math.floor(centerX) + snap / 2, snap) * snap,
            Math.floorDiv((int) Math.floor(centerZ) + snap / 2, snap) * snap,
            bpp);
        int gen = MapChunkCache.getGeneration();
        // A new MapChunkCache generation makes the sampler drop its texture, so the next samples
        // use the changed chunk data.
        if (gen != lastCacheGeneration) { lastCacheGeneration = gen; sampler.invalidate(); }
        // Sampling is advanced once per frame here; while isSampling reports true, drawOverlayText
        // shows SCAN.
        sampler.tickSample(mc.level);

        drawHousing(g, x, y);

        int vx = viewX(x), vy = viewY(y), vw = viewW(), vh = viewH();

        // Black fill under the terrain, so parts the texture does not cover stay dark.
        g.fill(vx, vy, vx + vw, vy + vh, SCREEN_BG);

        // Clips every map layer to the viewport; the scissor is turned off before the bevel and
        // header, which are drawn outside it.
        g.enableScissor(vx, vy, vx + vw, vy + vh);
        drawTerrain(g, vx, vy, vw, vh, bpp);
        // At GRID_MAX_BPP blocks per pixel or less, a world-aligned grid is drawn; at higher
        // zoom-outs, range rings around the ownship are drawn instead.
        if (bpp <= GRID_MAX_BPP) drawGrid(g, vx, vy, vw, vh, bpp);
        else                     drawRangeRings(g, vx, vy, vw, vh, bpp, ownPos, mc);
        drawTracks(g, vx, vy, vw, vh, bpp, mc);
        if (tacticalPlot) drawContacts(g, vx, vy, vw, vh, bpp, mc, ownPos);
        drawOwnship(g, vx, vy, vw, vh, bpp, ownPos, ownYaw);
        drawDesignated(g, vx, vy, vw, vh, bpp);
        g.disableScissor();

        drawInsetBevel(g, vx, vy, vw, vh);
        drawHeader(g, x, y, bpp, mc);
        drawOverlayText(g, vx, vy, vw, vh, bpp, ownPos, mc);
        drawButtons(g, x, y, mouseX, mouseY, mc);
    }

    private void drawHousing(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + pw, y + ph, 0xFF181818);
        g.fill(x + 1, y + 1, x + pw - 1, y + ph - 1, PANEL_BASE);
        g.fill(x + 1,      y + 1,      x + pw - 1, y + 3,      PANEL_LIGHT);
        g.fill(x + 1,      y + 1,      x + 3,      y + ph - 1, PANEL_LIGHT);
        g.fill(x + 1,      y + ph - 3, x + pw - 1, y + ph - 1, PANEL_SHADOW);
        g.fill(x + pw - 3, y + 1,      x + pw - 1, y + ph - 1, PANEL_SHADOW);
    }

    private void drawInsetBevel(GuiGraphics g, int vx, int vy, int vw, int vh) {
        g.fill(vx - 1,  vy - 1,  vx + vw + 1,  vy,            PANEL_SHADOW);
        g.fill(vx - 1,  vy - 1,  vx,            vy + vh + 1,  PANEL_SHADOW);
        g.fill(vx - 1,  vy + vh, vx + vw + 1,  vy + vh + 1,  PANEL_LIGHT);
        g.fill(vx + vw, vy - 1,  vx + vw + 1,  vy + vh + 1,  PANEL_LIGHT);
    }

    private void drawTerrain(GuiGraphics g, int vx, int vy, int vw, int vh, int bpp) {
        // Skips the texture while it was sampled at a different zoom, so right after a zoom change
        // the viewport stays black until the sampler's zoom matches. Because of this check, scale
        // is always 1 and the blit is 320x240.
        if (sampler.getCenterBpp() != bpp) return;
        double scale = (double) sampler.getCenterBpp() / bpp;
        int dw = (int) Math.round(TEX_W * scale), dh = (int) Math.round(TEX_H * scale);
        // The texture is centred on the snapped sampler centre, so it is shifted by that centre's
        // distance from the true centre. At sampler X 128, centre X 100 and 4 blocks per pixel, it
        // moves 7 px right.
        int offX = (int) Math.round((sampler.getCenterX() - centerX) / bpp);
        int offZ = (int) Math.round((sampler.getCenterZ() - centerZ) / bpp);
        int dx = vx + (vw - dw) / 2 + offX, dy = vy + (vh - dh) / 2 + offZ;
        g.blit(sampler.getTextureId(), dx, dy, 0, 0.0F, 0.0F, dw, dh, TEX_W, TEX_H);
    }

    /**
     * Draws rings at multiples of the grid spacing around the ownship. reach is the viewport
     * diagonal plus the ownship's distance from the viewport centre, so the loop stops once a ring
     * is large enough to lie outside the whole view.
     */
    private void drawRangeRings(GuiGraphics g, int vx, int vy, int vw, int vh,
                                int bpp, Vec3 ownPos, Minecraft mc) {
        int spacing = FireControlMapMath.gridSpacing(bpp);
        int cx = (int) Math.round(FireControlMapMath.worldToScreenX(ownPos.x, centerX, bpp, vx, vw));
        int cy = (int) Math.round(FireControlMapMath.worldToScreenY(ownPos.z, centerZ, bpp, vy, vh));
        double reach = Math.hypot(vw, vh)
            + Math.hypot(cx - (vx + vw / 2.0), cy - (vy + vh / 2.0));
        for (int ring = 1; ; ring++) {
            double radiusPx = (double) ring * spacing / bpp;
            if (radiusPx > reach) break;
            int r = (int) Math.round(radiusPx);
            drawCircle(g, cx, cy, r, C_GRID);
            int lx = cx + r + 2, ly = cy - 4;
            // A ring's label is drawn only when it falls inside the viewport, with room left for
            // the text.
            if (lx > vx && lx < vx + vw - 24 && ly > vy && ly < vy + vh - 8)
                g.drawString(mc.font, formatRange(ring * spacing), lx, ly, C_GRID_LABEL, false);
        }
    }

    /**
     * Integer division truncates thousands, so 1500 shows as "1k" and 999 stays "999".
     */
    private static String formatRange(int blocks) {
        return blocks >= 1000 ? (blocks / 1000) + "k" : String.valueOf(blocks);
    }

    /**
     * Midpoint circle: each step plots the eight symmetric octant points as single-pixel fills.
     * Radius 0 or less draws nothing. For r = 1, the first pass plots (±1,0) and (0,±1), then x
     * drops to 0 and the loop ends.
     */
    private static void drawCircle(GuiGraphics g, int cx, int cy, int r, int colour) {
        if (r <= 0) return;
        int x = r, y = 0, err = 1 - r;
        while (x >= y) {
            plot(g, cx + x, cy + y, colour); plot(g, cx + y, cy + x, colour);
            plot(g, cx - y, cy + x, colour); plot(g, cx - x, cy + y, colour);
            plot(g, cx - x, cy - y, colour); plot(g, cx - y, cy - x, colour);
            plot(g, cx + y, cy - x, colour); plot(g, cx + x, cy - y, colour);
            y++;
            if (err < 0) err += 2 * y + 1;
            else { x--; err += 2 * (y - x) + 1; }
        }
    }

    private static void plot(GuiGraphics g, int px, int py, int colour) {
        g.fill(px, py, px + 1, py + 1, colour);
    }

    /**
     * Bresenham line for all directions; both endpoints are plotted, and the loop ends only when
     * the exact end pixel is reached.
     */
    private static void drawLine(GuiGraphics g, int x0, int y0, int x1, int y1, int colour) {
        int dx = Math.abs(x1 - x0), dy = -Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1, sy = y0 < y1 ? 1 : -1, err = dx + dy;
        while (true) {
            plot(g, x0, y0, colour);
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 >= dy) { err += dy; x0 += sx; }
            if (e2 <= dx) { err += dx; y0 += sy; }
        }
    }

    private static final int GRID_MAX_BPP = 4;

    /**
     * Vertical lines at world X multiples of spacing, then horizontal lines at Z multiples. Each
     * loop starts at the multiple at or below the viewport's top-left world edge; floor keeps this
     * right for negatives, so -130 with spacing 100 starts at -200. Lines left of or above the
     * viewport are skipped, and a loop ends once a line passes the far edge.
     */
    private void drawGrid(GuiGraphics g, int vx, int vy, int vw, int vh, int bpp) {
        int spacing = FireControlMapMath.gridSpacing(bpp);

        double leftWorld = FireControlMapMath.screenToWorldX(vx, centerX, bpp, vx, vw);
        double topWorld  = FireControlMapMath.screenToWorldZ(vy, centerZ, bpp, vy, vh);

        for (long wx = (long)(Math.floor(leftWorld / spacing) * spacing); ; wx += spacing) {
            int sx = (int) Math.round(FireControlMapMath.worldToScreenX(wx, centerX, bpp, vx, vw));
            if (sx > vx + vw) break;
            if (sx >= vx) g.fill(sx, vy, sx + 1, vy + vh, C_GRID);
        }
        for (long wz = (long)(Math.floor(topWorld / spacing) * spacing); ; wz += spacing) {
            int sy = (int) Math.round(FireControlMapMath.worldToScreenY(wz, centerZ, bpp, vy, vh));
            if (sy > vy + vh) break;
            if (sy >= vy) g.fill(vx, sy, vx + vw, sy + 1, C_GRID);
        }
    }

    /**
     * Contacts are drawn only after setTacticalPlot(true); the default is off.
     */
    private boolean tacticalPlot = false;
    private static final int C_HOSTILE    = 0xFFFF4040;
    private static final int C_FRIENDLY   = 0xFF40C0FF;
    private static final int C_UNCERTAINTY = 0x60FF4040;
    private static final int C_PREDICTED  = 0xA0FF8040;
    private static final int C_LOST       = 0xFF808080;
    /**
     * Side of the square screen cells, in pixels, used to merge nearby missile markers.
     */
    private static final int CLUSTER_PX = 7;

    public void setTacticalPlot(boolean enabled) { tacticalPlot = enabled; }

    /**
     * Draws each TacticalPlot fix except the one whose id matches the sub-level under the ownship.
     * A negative game time draws nothing. Any failure in the sub-level lookup is swallowed, and
     * the fixes are then drawn without excluding the own vehicle.
     */
    private void drawContacts(GuiGraphics g, int vx, int vy, int vw, int vh,
                              int bpp, Minecraft mc, Vec3 ownPos) {
        long now = TacticalPlot.gameTime();
        if (now < 0) return;
        UUID ownVehicle = null;
        if (mc.level != null) try {
            SubLevelAccess own = SableHelper.findSubLevelAt(mc.level, ownPos);
            if (own != null) ownVehicle = own.getUniqueId();
        } catch (Throwable ignored) { }
        for (TacticalPlot.Fix fix : TacticalPlot.fixes()) {
            if (ownVehicle != null && ownVehicle.equals(fix.id())) continue;
            int sx = (int) Math.round(FireControlMapMath.worldToScreenX(fix.pos().x, centerX, bpp, vx, vw));
            int sy = (int) Math.round(FireControlMapMath.worldToScreenY(fix.pos().z, centerZ, bpp, vy, vh));
            int col = fix.friendly() ? C_FRIENDLY : C_HOSTILE;
            if (!fix.friendly()) {
                // The uncertainty radius is converted from blocks to pixels; circles of 1 px or
                // less are not drawn.
                int r = (int) Math.round(fix.uncertaintyRadius(now) / bpp);
                if (r > 1) drawCircle(g, sx, sy, r, C_UNCERTAINTY);
                if (fix.course().lengthSqr() > 1.0E-6) {
                    var dir = fix.course().normalize();
                    // The course arrow grows with speed and is capped at 24 px; a course length of
                    // 1 at 2 blocks per pixel gives 1 * 8 / 2 + 6 = 10 px.
                    double lengthPx = Math.min(24.0, fix.course().length() * 8.0 / bpp + 6.0);
                    int ex = (int) Math.round(sx + dir.x * lengthPx);
                    int ey = (int) Math.round(sy + dir.z * lengthPx);
                    drawLine(g, sx, sy, ex, ey, C_PREDICTED);
                }
            }
            // Friendly fixes get a hollow 7x7 square; hostile fixes get a diamond with a 3 px
            // radius, four points plotted per step.
            if (fix.friendly()) {
                g.fill(sx - 3, sy - 3, sx + 4, sy - 2, col);
                g.fill(sx - 3, sy + 3, sx + 4, sy + 4, col);
                g.fill(sx - 3, sy - 3, sx - 2, sy + 4, col);
                g.fill(sx + 3, sy - 3, sx + 4, sy + 4, col);
            } else {
                for (int i = 0; i <= 3; i++) {
                    plot(g, sx - 3 + i, sy - i, col); plot(g, sx + 3 - i, sy - i, col);
                    plot(g, sx - 3 + i, sy + i, col); plot(g, sx + 3 - i, sy + i, col);
                }
            }
            // Hostile fixes get an age label only at 16 blocks per pixel or less; the age is
            // truncated to whole seconds, and LOST switches the label to grey.
            if (!fix.friendly() && bpp <= 16) {
                boolean lost = fix.isLost(now);
                String age = (int) fix.ageSeconds(now) + "s" + (lost ? " LOST" : "");
                g.drawString(mc.font, age, sx + 5, sy - 4, lost ? C_LOST : col, false);
            }
        }
    }

    /**
     * Collects guided missiles from the client's render list, drops those outside the viewport and
     * merges those sharing a CLUSTER_PX cell into one cross. A cluster of more than one gets its
     * count next to the cross.
     */
    private void drawTracks(GuiGraphics g, int vx, int vy, int vw, int vh,
                            int bpp, Minecraft mc) {
        if (mc.level == null) return;
        Map<Long, int[]> cells = new HashMap<>();
        for (Entity e : mc.level.entitiesForRendering()) {
            if (!(e instanceof GuidedMissileEntity)) continue;
            Vec3 p = e.position();
            int sx = (int) Math.round(FireControlMapMath.worldToScreenX(p.x, centerX, bpp, vx, vw));
            int sy = (int) Math.round(FireControlMapMath.worldToScreenY(p.z, centerZ, bpp, vy, vh));
            if (sx < vx || sx > vx + vw || sy < vy || sy > vy + vh) continue;
            // Missiles that fall into the same screen cell are merged into one marker with a count.
            long key = ((long)(sx / CLUSTER_PX) << 32) ^ (sy / CLUSTER_PX);
            // Each cell holds the sum of X, the sum of Y and the count; the marker goes at the
            // integer mean, so missiles at sx 10 and 12 share one cross at 11.
            int[] cell = cells.computeIfAbsent(key, k -> new int[3]);
            cell[0] += sx; cell[1] += sy; cell[2]++;
        }
        for (int[] cell : cells.values()) {
            int count = cell[2];
            int sx = cell[0] / count, sy = cell[1] / count;
            g.fill(sx - 2, sy, sx + 3, sy + 1, C_MISSILE);
            g.fill(sx, sy - 2, sx + 1, sy + 3, C_MISSILE);
            if (count > 1) g.drawString(mc.font, String.valueOf(count), sx + 4, sy - 4, C_MISSILE, false);
        }
    }

    /**
     * Draws a 5x5 square with a heading tick from 3 to 11 px out. Yaw 0 points down the screen
     * (+Z), and yaw 90 points left, because hx = -sin(90°) = -1.
     */
    private void drawOwnship(GuiGraphics g, int vx, int vy, int vw, int vh,
                             int bpp, Vec3 ownPos, float ownYaw) {
        int sx = (int) Math.round(FireControlMapMath.worldToScreenX(ownPos.x, centerX, bpp, vx, vw));
        int sy = (int) Math.round(FireControlMapMath.worldToScreenY(ownPos.z, centerZ, bpp, vy, vh));
        g.fill(sx - 2, sy - 2, sx + 3, sy + 3, C_OWN);
        double rad = Math.toRadians(ownYaw);
        double hx = -Math.sin(rad), hz = Math.cos(rad);
        for (int i = 3; i <= 11; i++)
            g.fill(sx + (int) Math.round(hx * i), sy + (int) Math.round(hz * i),
                   sx + (int) Math.round(hx * i) + 1, sy + (int) Math.round(hz * i) + 1, C_OWN);
    }

    /**
     * A red cross with four 5 px arms and a gap at the centre, so the target pixel itself stays
     * visible.
     */
    private void drawDesignated(GuiGraphics g, int vx, int vy, int vw, int vh, int bpp) {
        if (designated == null) return;
        int sx = (int) Math.round(FireControlMapMath.worldToScreenX(designated.x, centerX, bpp, vx, vw));
        int sy = (int) Math.round(FireControlMapMath.worldToScreenY(designated.z, centerZ, bpp, vy, vh));
        g.fill(sx - 6, sy, sx - 1, sy + 1, C_DESIGNATE);
        g.fill(sx + 2, sy, sx + 7, sy + 1, C_DESIGNATE);
        g.fill(sx, sy - 6, sx + 1, sy - 1, C_DESIGNATE);
        g.fill(sx, sy + 2, sx + 1, sy + 7, C_DESIGNATE);
    }

    private void drawHeader(GuiGraphics g, int x, int y, int bpp, Minecraft mc) {
        Font font = mc.font;
        // For AUTO, the label shows which backend the sampler is actually using.
        String src = switch (sampler.getSource()) {
            case XAERO -> "XAERO";
            case CACHE -> "LOCAL";
            case AUTO  -> sampler.isXaeroActive() ? "AUTO/XAERO" : "AUTO/LOCAL";
        };
        // The centre coordinates are truncated toward zero by the int cast; CTR is added while
        // following, and the text is right-aligned to the panel edge.
        String right = String.format("%d %d  x%d",
            (int) centerX, (int) centerZ, bpp) + (followOwn ? "  CTR" : "");
        g.drawString(font, "GPS MAP", x + 8, y + 7, 0xFF00FF00, false);
        g.drawString(font, src, x + 66, y + 7, 0xFF00AA00, false);
        g.drawString(font, right, x + pw - 8 - font.width(right), y + 7, 0xFF00AA00, false);
    }

    private void drawOverlayText(GuiGraphics g, int vx, int vy, int vw, int vh,
                                 int bpp, Vec3 ownPos, Minecraft mc) {
        Font font = mc.font;
        if (designated != null) {
            // A horizontal distance only; the height difference to the target is ignored.
            double dist = Math.hypot(designated.x - ownPos.x, designated.z - ownPos.z);
            String tgt = String.format("TGT %d %d %d   %dm",
                (int) designated.x, (int) designated.y, (int) designated.z, (int) dist);
            g.drawString(font, tgt, vx + 4, vy + 4, 0xFFFF4040, false);
        } else {
            g.drawString(font, "RMB TO DESIGNATE", vx + 4, vy + 4, 0xFF00AA00, false);
        }
        if (sampler.isSampling())
            g.drawString(font, "SCAN", vx + vw - 4 - font.width("SCAN"), vy + 4, 0xFF00AA00, false);

        // The scale bar is one grid spacing long in pixels, with a minimum of 1 px, and has end
        // ticks and a metre label.
        int spacing = FireControlMapMath.gridSpacing(bpp);
        int barPx = Math.max(1, spacing / bpp);
        int bx = vx + vw - 6 - barPx, by = vy + vh - 8;
        g.fill(bx, by, bx + barPx, by + 1, C_OWN);
        g.fill(bx, by - 2, bx + 1, by + 3, C_OWN);
        g.fill(bx + barPx - 1, by - 2, bx + barPx, by + 3, C_OWN);
        String label = spacing + "m";
        g.drawString(font, label, bx + barPx - font.width(label), by - 12, C_OWN, false);
    }

    // Button widths; -1 marks the flexible weapon label slot that takes the remaining space.
    private static final int[] BTN_FIXED_W = {20, -1, 20, 60, 46, 46};
    /**
     * Horizontal gap between the footer slots; buttonRects adds it after every slot.
     */
    private static final int BTN_GAP = 4;

    /**
     * Lays slots out left to right from a 6 px offset. The flexible slot gets the width left after
     * the fixed widths and gaps, with a minimum of 24. At 360 px: avail 348, fixed 192, gaps 20,
     * so flex is 136, and the slots start at 6, 30, 170, 194, 258 and 308, ending at 354. Narrow
     * panels overflow to the right.
     */
    private int[][] buttonRects() {
        int avail = pw - 12;
        int fixed = 0;
        for (int w : BTN_FIXED_W) if (w > 0) fixed += w;
        int flex = Math.max(24, avail - fixed - BTN_GAP * (BTN_FIXED_W.length - 1));
        int[][] out = new int[BTN_FIXED_W.length][2];
        int cx = 6;
        for (int i = 0; i < BTN_FIXED_W.length; i++) {
            int bw = BTN_FIXED_W[i] > 0 ? BTN_FIXED_W[i] : flex;
            out[i][0] = cx; out[i][1] = bw; cx += bw + BTN_GAP;
        }
        return out;
    }

    /**
     * Buttons sit 4 px below the top of the footer.
     */
    private int btnY(int y) { return y + ph - FOOTER_H + 4; }

    /**
     * The bounds are inclusive on all sides, and the rectangles are computed again from the
     * current pw on each call.
     */
    private boolean inButton(int i, int x, int y, double mx, double my) {
        int[][] r = buttonRects();
        int bx = x + r[i][0], by = btnY(y);
        return mx >= bx && mx <= bx + r[i][1] && my >= by && my <= by + BTN_H;
    }

    private void drawButtons(GuiGraphics g, int x, int y, int mouseX, int mouseY, Minecraft mc) {
        // The same three conditions the click handler checks, so FIRE only looks enabled when a
        // click would actually fire.
        boolean armed = host != null && host.canFire() && designated != null;
        int[][] r = buttonRects();
        drawButton(g, x, y, 0, "<", mouseX, mouseY, mc, true);
        {
            // Slot 1 is not a button: it is a recessed display of the weapon name with the
            // quantity right-aligned, and clicks on it fall through to the view check.
            int nx = x + r[1][0], nw = r[1][1], ny = btnY(y);
            g.fill(nx, ny, nx + nw, ny + BTN_H, 0xFF181818);
            g.fill(nx + 1, ny + 1, nx + nw - 1, ny + BTN_H - 1, 0xFF000000);
            String wpn = host != null ? host.weaponLabel() : "N/A";
            String qty = host != null ? host.quantityLabel() : "";
            // Clips long weapon names to the inside of the slot.
            g.enableScissor(nx + 1, ny + 1, nx + nw - 1, ny + BTN_H - 1);
            g.drawString(mc.font, wpn, nx + 4, ny + (BTN_H - 9) / 2 + 1, 0xFF00FF00, false);
            if (!qty.isEmpty()) g.drawString(mc.font, qty, nx + nw - 4 - mc.font.width(qty),
                                             ny + (BTN_H - 9) / 2 + 1, 0xFF00AA00, false);
            g.disableScissor();
        }
        drawButton(g, x, y, 2, ">", mouseX, mouseY, mc, true);
        drawButton(g, x, y, 3, "FIRE", mouseX, mouseY, mc, armed);
        drawButton(g, x, y, 4, "SRC", mouseX, mouseY, mc, true);
        drawButton(g, x, y, 5, followOwn ? "CTR" : "FREE", mouseX, mouseY, mc, true);
    }

    private void drawButton(GuiGraphics g, int x, int y, int i, String text,
                            int mouseX, int mouseY, Minecraft mc, boolean enabled) {
        int[][] r = buttonRects();
        int bx = x + r[i][0], by = btnY(y), bw = r[i][1];
        // A disabled button never shows a hover state, even under the cursor.
        boolean hovered = enabled && inButton(i, x, y, mouseX, mouseY);

        int base   = hovered ? 0xFF7A7A7A : (enabled ? 0xFF5C5C5C : 0xFF444444);
        int light  = hovered ? 0xFFB0B0B0 : PANEL_LIGHT;
        int shadow = hovered ? 0xFF4A4A4A : PANEL_SHADOW;
        g.fill(bx, by, bx + bw, by + BTN_H, 0xFF181818);
        g.fill(bx + 1, by + 1, bx + bw - 1, by + BTN_H - 1, base);
        g.fill(bx + 1, by + 1, bx + bw - 1, by + 2, light);
        g.fill(bx + 1, by + 1, bx + 2, by + BTN_H - 1, light);
        g.fill(bx + 1, by + BTN_H - 2, bx + bw - 1, by + BTN_H - 1, shadow);
        g.fill(bx + bw - 2, by + 1, bx + bw - 1, by + BTN_H - 1, shadow);

        int tw = mc.font.width(text);
        int color = !enabled ? 0xFF6A6A6A : (hovered ? 0xFF00FF00 : 0xFF151515);
        g.drawString(mc.font, text, bx + (bw - tw) / 2, by + (BTN_H - mc.font.lineHeight) / 2 + 1, color, false);
    }

    /**
     * Returns false only for clicks outside the panel; every other click is consumed, including
     * clicks on the frame that do nothing. Buttons are tested only for the left mouse button.
     * Toggling CTR here does not move the view, but while following is on, the next render
     * recentres it anyway.
     */
    public boolean mouseClicked(double mx, double my, int button, int x, int y, int w, int h) {
        if (mx < x || mx > x + pw || my < y || my > y + ph) return false;

        if (button == 0) {
            if (inButton(0, x, y, mx, my)) { if (host != null) host.cycleWeapon(-1); return true; }
            if (inButton(2, x, y, mx, my)) { if (host != null) host.cycleWeapon(1); return true; }
            // The click is consumed even when not armed, so a click on a disabled FIRE never
            // starts a drag.
            if (inButton(3, x, y, mx, my)) { if (host != null && host.canFire() && designated != null) host.fire(); return true; }
            if (inButton(4, x, y, mx, my)) { cycleSource(); return true; }
            if (inButton(5, x, y, mx, my)) { followOwn = !followOwn; return true; }
        }

        int vx = viewX(x), vy = viewY(y), vw = viewW(), vh = viewH();
        // A click inside the panel but outside the viewport is swallowed without effect.
        if (mx < vx || mx > vx + vw || my < vy || my > vy + vh) return true;

        if (button == 0) {
            // A left click in the viewport starts a pan; mouseDragged acts only while dragging is
            // set, and mouseReleased clears it.
            dragging = true; dragLastX = mx; dragLastY = my; return true;
        } else if (button == 1) {
            int bpp = blocksPerPixel();
            double wx = FireControlMapMath.screenToWorldX(mx, centerX, bpp, vx, vw);
            double wz = FireControlMapMath.screenToWorldZ(my, centerZ, bpp, vy, vh);
            // Flooring picks the column under the cursor, so wx = -3.7 samples the height of
            // column -4.
            designated = new Vec3(wx, surfaceHeight((int) Math.floor(wx), (int) Math.floor(wz)), wz);
            return true;
        }
        return true;
    }

    /**
     * The map moves with the cursor, one screen pixel per bpp blocks; dragging 10 px right at 4
     * blocks per pixel lowers centerX by 40. Any drag turns following off, otherwise the next
     * render would snap the view back.
     */
    public boolean mouseDragged(double mx, double my, int button, int x, int y, int w, int h) {
        if (!dragging || button != 0) return false;
        int bpp = blocksPerPixel();
        centerX -= (mx - dragLastX) * bpp; centerZ -= (my - dragLastY) * bpp;
        dragLastX = mx; dragLastY = my; followOwn = false;
        return true;
    }

    public void mouseReleased() { dragging = false; }

    /**
     * Only scrolls over the viewport are handled. A positive delta lowers zoomIndex by one and a
     * negative one raises it. If clamping leaves the zoom unchanged, the view is not moved.
     */
    public boolean mouseScrolled(double mx, double my, double delta, int x, int y, int w, int h) {
        int vx = viewX(x), vy = viewY(y), vw = viewW(), vh = viewH();
        if (mx < vx || mx > vx + vw || my < vy || my > vy + vh) return false;

        int before = blocksPerPixel();
        double anchorX = FireControlMapMath.screenToWorldX(mx, centerX, before, vx, vw);
        double anchorZ = FireControlMapMath.screenToWorldZ(my, centerZ, before, vy, vh);

        // Worked example of the anchor fix below: with the cursor 50 px right of the view centre,
        // an anchor at X 1000 and a new zoom of 2, centerX becomes 1000 - 50 * 2 = 900, so the
        // cursor still points at X 1000.
        zoomIndex = FireControlMapMath.clampZoomIndex(zoomIndex - (int) Math.signum(delta));
        int after = blocksPerPixel();
        if (after == before) return true;

        // Keep the world point under the cursor fixed while zooming.
        centerX = anchorX - (mx - vx - vw / 2.0) * after;
        centerZ = anchorZ - (my - vy - vh / 2.0) * after;
        followOwn = false;
        return true;
    }

    /**
     * Uses one block above the cached column height as the target Y, and falls back to 64 when
     * heightAt returns Integer.MIN_VALUE.
     */
    private static double surfaceHeight(int worldX, int worldZ) {
        int y = MapChunkCache.heightAt(worldX, worldZ);
        return y == Integer.MIN_VALUE ? 64.0 : y + 1;
    }
}
