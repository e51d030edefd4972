// Stand-in for the host class net.neoforged.neoforge.client.event.InputEvent.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Game-bus events about raw input on the client.
 */
public abstract class InputEvent extends Event {
    protected InputEvent() {
    }

    /**
     * Posted when the mouse wheel turns. Cancelling it keeps the game from using the scroll.
     */
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;

        public MouseScrollingEvent(double scrollDeltaY) {
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() {
            return scrollDeltaY;
        }
    }
}
