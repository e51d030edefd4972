// Stand-in for the host class net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Posted on each mod bus once registration is done, on both sides.
 */
public class FMLCommonSetupEvent extends Event implements IModBusEvent {
}
