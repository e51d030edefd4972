// Stand-in for the host class net.minecraft.client.multiplayer.ClientLevel.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * The client's copy of a level. Particles added to it are recorded and, while it is the client's level, spawned
 * through the client's particle engine.
 */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** Every entity of the level that is not removed. */
    public Iterable<Entity> entitiesForRendering() {
        return entityList();
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
        super.addParticle(particle, x, y, z, xd, yd, zd);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == this) minecraft.particleEngine.createParticle(particle, x, y, z, xd, yd, zd);
    }
}
