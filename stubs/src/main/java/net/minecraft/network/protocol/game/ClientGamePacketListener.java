// Stand-in for the host class net.minecraft.network.protocol.game.ClientGamePacketListener.
package net.minecraft.network.protocol.game;

/** The client side's handler of play packets. */
public interface ClientGamePacketListener {
}
