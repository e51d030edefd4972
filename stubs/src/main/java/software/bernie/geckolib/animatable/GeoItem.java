// Stand-in for the host class software.bernie.geckolib.animatable.GeoItem.
package software.bernie.geckolib.animatable;

import java.util.function.Consumer;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;

/**
 * An item that GeckoLib animates and draws through a renderer it provides.
 */
public interface GeoItem extends GeoAnimatable {
    /**
     * Hands the item's render provider to the consumer. The client asks once, when it sets up
     * the item's rendering.
     */
    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
    }
}
