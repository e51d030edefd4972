package com.evnobex.createarms.client.map;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.MapColor;

/** Owns a colour-mapped terrain texture for the fire-control map. The terrain colours are
 *  sampled incrementally (a few map rows per call) into the back buffer and copied to the
 *  front when complete, so the map never blocks the frame.
 *
 *  <p>Double-buffered: while a rebuild is sampling the back buffer, {@link #getTextureId} keeps
 *  returning the last completed FRONT buffer together with its own centre — so a pan never shows
 *  an empty panel waiting for the new snapshot.
 *  Callers must use the texture-matched centre ({@link #getCenterX}/{@link #getCenterZ}) to place
 *  draws, not the live requested centre. */
public class TerrainMapSampler implements AutoCloseable {
    private static final int ROWS_PER_FRAME = 12;

    private final int width, height;
    // Two buffers so a rebuild's fill never shows through the draw.
    private final DynamicTexture backTex, frontTex;
    private final ResourceLocation backId, frontId;

    /**
     * MIN_VALUE start values make the first setView always count as a change.
     */
    private int centerX = Integer.MIN_VALUE, centerZ = Integer.MIN_VALUE; // requested (pending) view
    private int frontCenterX = Integer.MIN_VALUE, frontCenterZ = Integer.MIN_VALUE; // view drawn front
    private int frontBpp = 1; // blocksPerPixel the front buffer was sampled at
    private boolean frontValid = false;
    private int blocksPerPixel = 1;
    private int sampleRow = 0; // == height when the back buffer is fully sampled

    public TerrainMapSampler(int width, int height, String id) {
        this.width = width;
        this.height = height;
        this.backTex = new DynamicTexture(width, height, true);
        this.frontTex = new DynamicTexture(width, height, true);
        this.backId = Minecraft.getInstance().getTextureManager()
                .register("createarms_gpsmap_" + id + "_b", backTex);
        this.frontId = Minecraft.getInstance().getTextureManager()
                .register("createarms_gpsmap_" + id + "_f", frontTex);
    }

    /** The last FULLY-sampled map once one exists, else the back buffer. When the source changes
     *  (cache ↔ Xaero) the old result keeps showing until the new one is complete, so you never
     *  see a half-sampled blend of two sources mid-rebuild. */
    public ResourceLocation getTextureId() { return frontValid ? frontId : backId; }
    /** Centre of the texture returned by {@link #getTextureId}. */
    public int getCenterX() { return frontValid ? frontCenterX : centerX; }
    public int getCenterZ() { return frontValid ? frontCenterZ : centerZ; }
    public int getCenterBpp() { return frontValid ? frontBpp : blocksPerPixel; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    /** True while a fresh rebuild is sampling the back buffer (the front still draws). */
    public boolean isSampling() { return sampleRow < height; }

    public void setView(int centerX, int centerZ, int blocksPerPixel) {
        // An unchanged view does not restart sampling, so calling this every frame is cheap.
        if (centerX == this.centerX && centerZ == this.centerZ && blocksPerPixel == this.blocksPerPixel) return;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.blocksPerPixel = blocksPerPixel;
        this.sampleRow = 0; // restart sampling into the back buffer; keep drawing from the front
    }

    /** Force a resample of the current view (e.g. new map data arrived). Drawing uses the
     *  front buffer until the rebuild completes, so a live map doesn't flicker. */
    public void invalidate() {
        sampleRow = 0;
    }

    /** Terrain colour sources. AUTO = Xaero where it has a colour, else the cache. */
    public enum Source {
        AUTO, XAERO, CACHE;
        /**
         * Cycles AUTO, then XAERO, then CACHE, then back to AUTO.
         */
        public Source next() { return values()[(ordinal() + 1) % values().length]; }
    }

    private Source source = Source.AUTO;
    /** True while the last sampling pass used Xaero colours (its beginFrame() succeeded). */
    private boolean xaeroActive = false;
    public Source getSource() { return source; }
    /** True iff we're currently sampling real Xaero colours (see field above). */
    public boolean isXaeroActive() { return xaeroActive; }
    /** Set the data source; resample on change so colours swap immediately. */
    public void setSource(Source source) {
        if (this.source == source) return;
        this.source = source;
        this.sampleRow = 0;
    }

    /** Sample a few rows per call; once the back buffer is fully sampled, copy it to the front.
     *  Colour priority per pixel follows {@link #source}:
     *  - XAERO: Xaero's map colours only.
     *  - CACHE: the local map-colour/height cache only.
     *  - AUTO: Xaero where it has a colour, else the cache. */
    public void tickSample(Level level) {
        if (level == null || !isSampling()) return;
        NativeImage img = backTex.getPixels();
        if (img == null) return;

        // Short-circuit order matters: with CACHE selected, beginFrame is never called and Xaero
        // is skipped entirely.
        boolean useXaero = source != Source.CACHE && level instanceof ClientLevel cl
                && XaeroMapSampler.beginFrame(cl);
        xaeroActive = useXaero; // only true when Xaero actually has colours to give this frame
        if (useXaero) {
            // Half the larger panel side in blocks, e.g. 256 px at 4 blocks per pixel gives 512.
            double wantedRadius = Math.max(width, height) * blocksPerPixel / 2.0;
            XaeroMapSampler.prepareView((ClientLevel) level, centerX, centerZ, wantedRadius);
        }
        boolean allowCache = source != Source.XAERO;
        int end = Math.min(height, sampleRow + ROWS_PER_FRAME);
        for (int py = sampleRow; py < end; py++) {
            // Pixel row height/2 maps to centerZ. Example: height 256 at 4 blocks per pixel puts
            // row 0 at centerZ - 512.
            int worldZ = centerZ + (py - height / 2) * blocksPerPixel;
            for (int px = 0; px < width; px++) {
                int worldX = centerX + (px - width / 2) * blocksPerPixel;
                int argb = 0;
                if (useXaero) argb = XaeroMapSampler.sampleColor(worldX, worldZ);
                // 0 means no colour. In AUTO a Xaero miss falls back to the cache; in XAERO mode
                // the pixel stays transparent.
                if (argb == 0 && allowCache) argb = samplePixel(level, worldX, worldZ, blocksPerPixel);
                img.setPixelRGBA(px, py, argb);
            }
        }
        sampleRow = end;
        // The back buffer is uploaded on every call because getTextureId shows it until a first
        // front buffer exists.
        backTex.upload();
        // Once sampleRow reaches height, sampling stops until setView, invalidate or setSource
        // resets it.
        if (sampleRow >= height) { // a fresh snapshot is now fully sampled; show it
            NativeImage front = frontTex.getPixels();
            // Without front pixels, frontValid stays false and the partly sampled back buffer
            // keeps showing.
            if (front != null) {
                front.copyFrom(img);
                frontTex.upload();
                // The front centre and zoom are recorded in the same step as the copy, so draws
                // line up with what the front buffer holds.
                frontCenterX = centerX;
                frontCenterZ = centerZ;
                frontBpp = blocksPerPixel;
                frontValid = true;
            }
        }
    }

    /** Cached terrain colour model:
     *  • colour = the cached map colour of the surface block.
     *  • shading = height relief vs the neighbour one screen-pixel toward -Z (north), brighter
     *    when higher than it, darker when lower, so slopes read like a hillshade.
     *  Cached tiles only store the surface block's map colour (byte) + its top height (short). */
    private static int samplePixel(Level level, int worldX, int worldZ, int blocksPerPixel) {
        MapChunkCache.Tile tile = MapChunkCache.get(worldX >> 4, worldZ >> 4);
        if (tile == null) return 0; // fully transparent: no cached elevation map here yet (no fallback)
        int i = (worldZ & 15) * 16 + (worldX & 15);
        // The stored byte is masked back to an unsigned id before lookup.
        MapColor color = MapColor.byId(tile.colors[i] & 0xFF);
        if (color == null || color == MapColor.NONE) return 0; // transparent: nothing to draw yet
        int y = tile.heights[i];

        // Relief toward +Z — the map is drawn with Z DOWN, and we measure the slope against the
        // neighbour one screen-pixel further on the north side. Quantized to 3 steps, with a
        // stronger darkening than brightening.
        int ny = MapChunkCache.heightAt(worldX, worldZ - blocksPerPixel);
        int shade = 0;
        if (ny != Integer.MIN_VALUE) {
            if (y > ny) shade = 1;        // rising toward +Z → brighter
            else if (y < ny) shade = -1;  // falling toward +Z → darker
        }
        // Example: a channel of 200 becomes 236 when brighter and 152 when darker; 220 brightened
        // gives 259, which is clamped to 255.
        float mul = shade > 0 ? 1.18f : shade < 0 ? 0.76f : 1.0f;

        int rgb = color.col;
        int r = Math.min(255, (int) (((rgb >> 16) & 0xFF) * mul));
        int g = Math.min(255, (int) (((rgb >> 8) & 0xFF) * mul));
        int b = Math.min(255, (int) ((rgb & 0xFF) * mul));
        // Red goes in the low byte and blue in bits 16 to 23, opposite to MapColor's packed col
        // value.
        return 0xFF000000 | (b << 16) | (g << 8) | r; // opaque ABGR (NativeImage texture format)
    }

    @Override
    public void close() {
        Minecraft.getInstance().getTextureManager().release(backId);
        Minecraft.getInstance().getTextureManager().release(frontId);
        backTex.close();
        frontTex.close();
    }
}
