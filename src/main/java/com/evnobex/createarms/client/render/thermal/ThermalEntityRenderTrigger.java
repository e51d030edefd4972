package com.evnobex.createarms.client.render.thermal;

/**
 * Shared state for thermal rendering of entities: whether an entity is currently being drawn
 * through the thermal path (see {@link ThermalEntityMaskRenderer}).
 */
public class ThermalEntityRenderTrigger {
    private static boolean renderingThermalEntity = false;

    public static boolean isRenderingThermalEntity() {
        return renderingThermalEntity;
    }

    public static void setRenderingThermalEntity(boolean value) {
        renderingThermalEntity = value;
    }
}
