// Stand-in for the host class net.minecraft.server.level.ServerLevel.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The server's copy of a dimension; particles it sends to players are recorded. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final List<SentParticles> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    @Override
    public MinecraftServer getServer() {
        return this.server;
    }

    @Override
    public ServerChunkCache getChunkSource() {
        return this.chunkSource;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : this.entityList()) {
            if (e instanceof ServerPlayer p) list.add(p);
        }
        return list;
    }

    public Iterable<Entity> getAllEntities() {
        return this.entityList();
    }

    public Entity getEntity(UUID uuid) {
        return this.getEntityByUuid(uuid);
    }

    /** Particles for every player in the level; returns how many players get them. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        // Here every player in the level is counted, at any distance, and the call is only
        // recorded; the host sends to each player in range and returns how many of them got the
        // particles.
        this.sentParticles.add(new SentParticles(null, type, false, x, y, z, count, xDist, yDist, zDist, speed));
        return this.players().size();
    }

    /** Particles for one player; false when the player is in another level. */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance, double x,
                                                             double y, double z, int count, double xDist, double yDist,
                                                             double zDist, double speed) {
        // Only the level is checked in this stub; the host also returns false when the player is
        // more than 32 blocks from the point, or 512 with longDistance.
        if (player.level() != this) return false;
        this.sentParticles.add(new SentParticles(player, type, longDistance, x, y, z, count, xDist, yDist, zDist, speed));
        return true;
    }

    public List<SentParticles> getSentParticles() {
        return this.sentParticles;
    }

    @Override
    public void tick() {
        super.tick();
        this.chunkSource.tick();
    }

    /** A sendParticles call; player is null when it went to everyone. */
    public record SentParticles(ServerPlayer player, ParticleOptions type, boolean longDistance, double x, double y,
                                double z, int count, double xDist, double yDist, double zDist, double speed) {
    }
}
