/*
 * Gives client code a static accessor for the visor-down flag held by HudHelmetRenderer.
 */
package com.evnobex.createarms.client;

import com.evnobex.createarms.client.renderer.HudHelmetRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

public class ClientVisorHelper {
    
    @OnlyIn(Dist.CLIENT)
    public static boolean isVisorDown() {
        return HudHelmetRenderer.isVisorDown;
    }
}
