// Stand-in for the host class net.minecraft.world.phys.shapes.CollisionContext.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return Empty.INSTANCE;
    }

    /** The context of no entity in particular. */
    final class Empty implements CollisionContext {
        static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }
}
