// Stand-in for the host class net.minecraft.client.multiplayer.ServerData.
package net.minecraft.client.multiplayer;

/**
 * A multiplayer server entry: its name and address.
 */
public class ServerData {
    public String ip;
}
