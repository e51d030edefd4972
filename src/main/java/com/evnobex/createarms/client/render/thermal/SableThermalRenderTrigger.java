package com.evnobex.createarms.client.render.thermal;

import net.minecraft.client.renderer.ShaderInstance;

/**
 * Shared state for thermal rendering of Sable sub-levels: whether a sub-level is currently being
 * rendered, and the flat shader to use for it.
 */
public class SableThermalRenderTrigger {
    private static boolean renderingSableSubLevel = false;
    private static ShaderInstance flatShader = null;

    public static void setFlatShader(ShaderInstance shader) {
        flatShader = shader;
    }

    /**
     * Null until setFlatShader is called; callers must handle null.
     */
    public static ShaderInstance getFlatShader() {
        return flatShader;
    }

    /**
     * A single flag rather than a counter, so a nested set(true)/set(false) pair clears it for the
     * outer caller too.
     */
    public static boolean isRenderingSableSubLevel() {
        return renderingSableSubLevel;
    }

    public static void setRenderingSableSubLevel(boolean value) {
        renderingSableSubLevel = value;
    }
}
