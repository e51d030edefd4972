// Stand-in for the host class net.neoforged.neoforge.client.event.RenderHandEvent.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Posted before a first-person hand is drawn. Cancelling it hides the hand.
 */
public class RenderHandEvent extends Event implements ICancellableEvent {
    public RenderHandEvent() {
    }
}
