// Stand-in for the host class net.neoforged.neoforge.client.event.ViewportEvent.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * Game-bus events about the camera view of a frame.
 */
public abstract class ViewportEvent extends Event {
    protected ViewportEvent() {
    }

    /**
     * Posted when the field of view of the frame is worked out; the value set here is used.
     */
    public static class ComputeFov extends ViewportEvent {
        private double fov;

        public ComputeFov(double fov) {
            this.fov = fov;
        }

        public void setFOV(double fov) {
            this.fov = fov;
        }
    }
}
