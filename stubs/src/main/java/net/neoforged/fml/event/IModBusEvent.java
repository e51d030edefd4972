// Stand-in for the host class net.neoforged.fml.event.IModBusEvent.
package net.neoforged.fml.event;

/**
 * Marks events that are posted on a mod's own bus instead of the game bus.
 */
public interface IModBusEvent {
}
