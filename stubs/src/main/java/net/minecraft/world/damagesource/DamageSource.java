// Stand-in for the host class net.minecraft.world.damagesource.DamageSource.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** A cause of damage: its kind, the entity that dealt it directly and the one behind it. */
public class DamageSource {
    private final String msgId;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "DamageSource (" + this.msgId + ")";
    }
}
