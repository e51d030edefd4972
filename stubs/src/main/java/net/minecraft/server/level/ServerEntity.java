// Stand-in for the host class net.minecraft.server.level.ServerEntity.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

/** The server's tracking entry of one entity: what the add-entity packet is built with. */
public class ServerEntity {
    private final ServerLevel level;
    private final Entity entity;

    public ServerEntity(ServerLevel level, Entity entity) {
        this.level = level;
        this.entity = entity;
    }

    public ServerLevel getLevel() {
        return this.level;
    }

    public Entity getEntity() {
        return this.entity;
    }
}
