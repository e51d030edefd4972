// Stand-in for the host class rbasamoyai.createbigcannons.munitions.ShellExplosion.
package rbasamoyai.createbigcannons.munitions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A shell's blast, in two steps like the host's explosions: explode() finds the blocks within the
 * block radius (breakable, non-air) and the entities within the entity radius; finalizeExplosion
 * breaks those blocks (unless the interaction is KEEP; DESTROY drops them) and hurts those entities,
 * more the closer they are. The fire flag is accepted but sets nothing alight.
 */
public class ShellExplosion {
    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final float blockRadius;
    private final Explosion.BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final List<Entity> hitEntities = new ArrayList<>();

    public ShellExplosion(Level level, Entity source, DamageSource damageSource, double x, double y, double z,
                          float radius, float blockRadius, boolean fire, Explosion.BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.blockRadius = blockRadius;
        this.blockInteraction = blockInteraction;
    }

    public void explode() {
        toBlow.clear();
        hitEntities.clear();
        int r = (int) Math.ceil(blockRadius);
        BlockPos center = BlockPos.containing(x, y, z);
        double r2 = (double) blockRadius * blockRadius;
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    Vec3 c = Vec3.atCenterOf(pos);
                    if (c.distanceToSqr(x, y, z) > r2) continue;
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir() || state.getDestroySpeed(level, pos) < 0) continue;
                    toBlow.add(pos);
                }
            }
        }
        double reach = radius * 2.0;
        AABB area = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, area)) {
            if (entity != source && entity.distanceToSqr(x, y, z) <= reach * reach) hitEntities.add(entity);
        }
    }

    public void finalizeExplosion(boolean spawnParticles) {
        if (blockInteraction != Explosion.BlockInteraction.KEEP) {
            boolean drop = blockInteraction == Explosion.BlockInteraction.DESTROY;
            for (BlockPos pos : toBlow) {
                level.destroyBlock(pos, drop);
            }
        }
        double reach = radius * 2.0;
        for (Entity entity : hitEntities) {
            double impact = 1.0 - Math.sqrt(entity.distanceToSqr(x, y, z)) / reach;
            if (impact <= 0) continue;
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            entity.hurt(damageSource, damage);
        }
        if (spawnParticles && level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                    x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /** Shows the blast to one player (the explosion particle at the centre, seen from afar too). */
    public void sendExplosionToClient(ServerPlayer player) {
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(player, ParticleTypes.EXPLOSION_EMITTER, true, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
