// Stand-in for the host class net.neoforged.neoforge.client.event.ClientTickEvent.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * Posted around each client tick.
 */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    /**
     * Posted after the client has ticked.
     */
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
