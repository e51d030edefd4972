/*
 * Renders the HUD helmet item as worn armour through GeckoLib; it only supplies the model, and all
 * drawing comes from the parent.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.client.model.HudHelmetArmorModel;
import com.evnobex.createarms.item.HudHelmetItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class HudHelmetArmorRenderer extends GeoArmorRenderer<HudHelmetItem> {
    public HudHelmetArmorRenderer() {
        super(new HudHelmetArmorModel());
    }
}
