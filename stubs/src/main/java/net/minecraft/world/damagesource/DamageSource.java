// Stand-in for the host class net.minecraft.world.damagesource.DamageSource.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** A cause of damage: its kind, the entity that dealt it directly and the one behind it. */
public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public Entity getDirectEntity() {
        return this.directEntity;
    }

    public Entity getEntity() {
        return this.causingEntity;
    }

    @Override
    public String toString() {
        return "DamageSource (" + this.msgId + ")";
    }
}
