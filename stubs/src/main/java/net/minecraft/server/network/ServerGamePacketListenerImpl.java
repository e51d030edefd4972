// Stand-in for the host class net.minecraft.server.network.ServerGamePacketListenerImpl.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection on the server; packets sent to it are kept in order for the host to deliver. */
public class ServerGamePacketListenerImpl {
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
    }

    public void send(Packet<?> packet) {
        this.sent.add(packet);
    }

    /** The packets sent so far (the host takes them out as it delivers them). */
    public List<Packet<?>> getSentPackets() {
        return this.sent;
    }
}
