package com.evnobex.createarms.client.map;

/** Pure coordinate + grid math for the fire-control map (no Minecraft types). */
public final class FireControlMapMath {
    private FireControlMapMath() {}

    /** Zoom presets: blocks represented by one screen pixel (1 = most detailed). */
    public static final int[] ZOOM_STEPS = {1, 2, 4, 8, 16, 32};

    public static int clampZoomIndex(int index) {
        // Out-of-range indices clamp to the nearest preset, e.g. -1 gives 0 and 9 gives 5.
        return Math.max(0, Math.min(ZOOM_STEPS.length - 1, index));
    }

    /** World X -> screen X for a view centered at (centerX, centerZ) spanning the given panel. */
    public static double worldToScreenX(double worldX, double centerX, double blocksPerPixel,
                                        int panelX, int panelWidth) {
        // Example: panelX 10, width 200, centerX 100, 4 blocks per pixel, worldX 140 gives 10 +
        // 100 + 10 = 120.
        return panelX + panelWidth / 2.0 + (worldX - centerX) / blocksPerPixel;
    }

    public static double worldToScreenY(double worldZ, double centerZ, double blocksPerPixel,
                                        int panelY, int panelHeight) {
        // World Z maps straight to screen Y, so north (-Z) is up and south is down.
        return panelY + panelHeight / 2.0 + (worldZ - centerZ) / blocksPerPixel;
    }

    public static double screenToWorldX(double screenX, double centerX, double blocksPerPixel,
                                        int panelX, int panelWidth) {
        // Exact inverse of worldToScreenX: with the same numbers, screen 120 gives 100 + (120 - 10
        // - 100) * 4 = 140.
        return centerX + (screenX - panelX - panelWidth / 2.0) * blocksPerPixel;
    }

    public static double screenToWorldZ(double screenY, double centerZ, double blocksPerPixel,
                                        int panelY, int panelHeight) {
        return centerZ + (screenY - panelY - panelHeight / 2.0) * blocksPerPixel;
    }

    /** Smallest nice grid spacing (in blocks) whose cells are at least 35 pixels apart at this zoom. */
    public static int gridSpacing(int blocksPerPixel) {
        int[] candidates = {10, 25, 50, 100, 250, 500, 1000, 2500, 5000};
        // Example: at 4 blocks per pixel, 100 spans 25 px and 250 spans 62.5 px, so 250 is
        // returned; at 1 block per pixel it is 50.
        for (int s : candidates) if (s / (double) blocksPerPixel >= 35) return s;
        // Only reached above about 142 blocks per pixel; 5000 is then returned even though its
        // cells are closer than 35 px.
        return candidates[candidates.length - 1];
    }
}
