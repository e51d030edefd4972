// Stand-in for the host class net.minecraft.network.Connection.
package net.minecraft.network;

/** The network connection a packet arrived on; the stand-in's sides talk in-process. */
public class Connection {
    public Connection() {
    }
}
