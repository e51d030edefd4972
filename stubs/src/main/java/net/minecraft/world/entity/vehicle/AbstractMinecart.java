// Stand-in for the host class net.minecraft.world.entity.vehicle.AbstractMinecart.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Only a constructor here; the game's minecart also runs rail movement.
 */
public abstract class AbstractMinecart extends Entity {
    protected AbstractMinecart(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }
}
