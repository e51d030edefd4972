// Stand-in for the host class software.bernie.geckolib.animatable.GeoBlockEntity.
package software.bernie.geckolib.animatable;

/**
 * A block entity that GeckoLib animates. Each block entity is its own animation instance.
 */
public interface GeoBlockEntity extends GeoAnimatable {
}
