// Stand-in for the host class com.mojang.blaze3d.platform.GlStateManager.
package com.mojang.blaze3d.platform;

/**
 * Tracked GL state. There is no GPU: the calls only record the state they set.
 */
public class GlStateManager {
    static boolean depthMask = true;
    static boolean[] colorMask = {true, true, true, true};
    static int[] blendFunc = {770, 771, 1, 0};

    public static void _depthMask(boolean flag) {
        depthMask = flag;
    }

    public static void _colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        colorMask = new boolean[] {red, green, blue, alpha};
    }

    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        blendFunc = new int[] {srcRgb, dstRgb, srcAlpha, dstAlpha};
    }

    /**
     * Minecraft's SourceFactor also defines ONE, ZERO and the other GL blend factors; this stub
     * has only these two.
     */
    public enum SourceFactor {
        SRC_ALPHA(770),
        DST_COLOR(774);

        public final int value;

        SourceFactor(int value) {
            this.value = value;
        }
    }

    public enum DestFactor {
        ONE(1),
        SRC_ALPHA(770),
        ONE_MINUS_SRC_ALPHA(771);

        public final int value;

        DestFactor(int value) {
            this.value = value;
        }
    }
}
