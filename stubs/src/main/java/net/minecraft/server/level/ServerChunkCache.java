// Stand-in for the host class net.minecraft.server.level.ServerChunkCache.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkSource;

/**
 * The server's chunks. Region tickets are recorded as added, an equal one once; a ticket with a
 * timeout is dropped when that many ticks have passed since it was last added, others stay until
 * removed. Chunks under a ticket are loaded.
 */
public class ServerChunkCache extends ChunkSource {
    private final List<Ticket<?>> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) {
        super(level);
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        // An equal ticket is held once: adding it again replaces it, so its lifespan starts anew.
        removeRegionTicket(type, pos, distance, value);
        this.tickets.add(new Ticket<>(type, pos, distance, value, this.level.getGameTime()));
        for (int dx = -distance + 1; dx < distance; dx++) {
            for (int dz = -distance + 1; dz < distance; dz++) {
                this.level.getChunk(pos.x + dx, pos.z + dz);
            }
        }
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        for (int i = 0; i < this.tickets.size(); i++) {
            Ticket<?> t = this.tickets.get(i);
            if (t.type() == type && t.pos().equals(pos) && t.distance() == distance && sameKey(type, t.value(), value)) {
                this.tickets.remove(i);
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> boolean sameKey(TicketType<T> type, Object a, T b) {
        return type.getComparator().compare((T) a, b) == 0;
    }

    /** Drops tickets whose lifespan has run out. */
    void tick() {
        long now = this.level.getGameTime();
        this.tickets.removeIf(t -> t.type().timeout() > 0 && now - t.addedAt() >= t.type().timeout());
    }

    /** The tickets now held. */
    public List<Ticket<?>> getTickets() {
        return Collections.unmodifiableList(this.tickets);
    }

    public record Ticket<T>(TicketType<T> type, ChunkPos pos, int distance, T value, long addedAt) {
    }
}
