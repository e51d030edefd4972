/*
 * Reports whether a screen is a CompositeScreen or an MFDScreen; any other screen, or null, gives
 * false.
 */
package com.evnobex.createarms.client.gui;

import net.minecraft.client.gui.screens.Screen;

public final class CockpitScreens {

    private CockpitScreens() {
    }

    public static boolean isFlyable(Screen screen) {
        return screen instanceof CompositeScreen || screen instanceof MFDScreen;
    }
}
