// Stand-in for the host class net.minecraft.server.level.ServerEntity.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

/** The server's tracking entry of one entity: what the add-entity packet is built with. */
public class ServerEntity {
    private final ServerLevel level;

    public ServerEntity(ServerLevel level, Entity entity) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return this.level;
    }
}
