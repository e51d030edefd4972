/*
 * Renders rocket pod block entities with GeckoLib's block renderer, using a RocketPodModel and
 * overriding nothing else.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.RocketPodBlockEntity;
import com.evnobex.createarms.client.model.RocketPodModel;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class RocketPodRenderer extends GeoBlockRenderer<RocketPodBlockEntity> {
    public RocketPodRenderer() {
        super(new RocketPodModel());
    }
}
