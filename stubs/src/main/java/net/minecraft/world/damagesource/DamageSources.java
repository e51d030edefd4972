// Stand-in for the host class net.minecraft.world.damagesource.DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** Makes the level's damage sources. */
public class DamageSources {
    public DamageSource explosion(Entity directEntity, Entity causingEntity) {
        return new DamageSource(causingEntity != null && directEntity != null ? "explosion.player" : "explosion",
                directEntity, causingEntity);
    }
}
