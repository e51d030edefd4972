// Stand-in for the host class net.minecraft.world.level.Explosion.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A blast in two steps as in the host: explode() finds the blocks to break and hurts entities,
 * finalizeExplosion() breaks them. Blocks are broken in a sphere where the blast, weakening with
 * distance, is stronger than the block's blast resistance (no rays, so nothing shields).
 */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    /**
     * The fire flag is ignored; the game lights fires among the broken blocks when it is set.
     */
    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire,
                     BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.blockInteraction = blockInteraction;
    }

    public void explode() {
        Vec3 center = this.center();
        if (this.blockInteraction != BlockInteraction.KEEP && this.radius > 0) {
            int r = (int) Math.ceil(this.radius);
            BlockPos c = BlockPos.containing(this.x, this.y, this.z);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos p = c.offset(dx, dy, dz);
                        if (p.getY() < this.level.getMinBuildHeight() || p.getY() >= this.level.getMaxBuildHeight()) continue;
                        BlockState state = this.level.getBlockState(p);
                        if (state.isAir()) continue;
                        double dist = Math.sqrt(Vec3.atCenterOf(p).distanceToSqr(center));
                        if (dist > this.radius) continue;
                        // Blast left at this distance against the block's resistance.
                        double strength = (this.radius - dist) * 1.3;
                        double resistance = (state.getBlock().getExplosionResistance() + 0.3) * 0.3;
                        if (strength > resistance) this.toBlow.add(p);
                    }
                }
            }
        }
        double reach = this.radius * 2.0;
        AABB area = new AABB(this.x - reach - 1, this.y - reach - 1, this.z - reach - 1,
                this.x + reach + 1, this.y + reach + 1, this.z + reach + 1);
        for (Entity e : this.level.getEntities(this.source, area)) {
            double dist = e.position().distanceTo(center) / reach;
            if (dist > 1.0) continue;
            double impact = 1.0 - dist;
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            // Entities are hurt as if fully exposed and get no knockback, unlike the game, which
            // scales by how much of them the blast sees and pushes them.
            e.hurt(this.level.damageSources().explosion(this.source, this.source), damage);
        }
    }

    public void finalizeExplosion(boolean spawnParticles) {
        // Blocks just become air: no drops, sounds, particles or fire, and TRIGGER_BLOCK does
        // nothing here, unlike the game.
        if (this.blockInteraction == BlockInteraction.DESTROY || this.blockInteraction == BlockInteraction.DESTROY_WITH_DECAY) {
            for (BlockPos p : this.toBlow) {
                this.level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
            }
        }
    }

    public Vec3 center() {
        return new Vec3(this.x, this.y, this.z);
    }

    public float radius() {
        return this.radius;
    }

    public enum BlockInteraction {
        KEEP,
        DESTROY,
        DESTROY_WITH_DECAY,
        TRIGGER_BLOCK
    }
}
