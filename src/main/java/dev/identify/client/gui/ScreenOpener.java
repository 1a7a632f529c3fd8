package dev.identify.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * The single place the mod opens a screen.
 */
final class ScreenOpener {
    private ScreenOpener() {}

    /**
     * Replaces whatever screen is currently showing with the given one.
     */
    static void open(Minecraft client, Screen screen) {
        client.setScreen(screen);
    }
}
