// Stand-in for the host class net.minecraft.server.players.PlayerList.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The players on the server. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
    }

    /** Joins a player: it is listed and added to its level. */
    public void placeNewPlayer(ServerPlayer player) {
        this.players.add(player);
        player.level().addFreshEntity(player);
    }

    public int getPlayerCount() {
        return this.players.size();
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : this.players) {
            if (p.getUUID().equals(uuid)) return p;
        }
        return null;
    }

    /** Sends the packet to the players of that level within the radius, except one. */
    public void broadcast(Player except, double x, double y, double z, double radius, ResourceKey<Level> dimension,
                          Packet<?> packet) {
        for (ServerPlayer p : this.players) {
            if (p == except || p.level().dimension() != dimension) continue;
            double dx = x - p.getX(), dy = y - p.getY(), dz = z - p.getZ();
            if (dx * dx + dy * dy + dz * dz < radius * radius) {
                p.connection.send(packet);
            }
        }
    }
}
