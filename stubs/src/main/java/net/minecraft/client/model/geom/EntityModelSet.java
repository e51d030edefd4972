// Stand-in for the host class net.minecraft.client.model.geom.EntityModelSet.
package net.minecraft.client.model.geom;

/**
 * The baked entity model layers. No model files are read, so it holds none.
 */
public class EntityModelSet {
}
