// Stand-in for the host class net.minecraft.network.protocol.Packet.
package net.minecraft.network.protocol;

/** A game packet, handled by a listener of type T on the receiving side. */
public interface Packet<T> {
}
