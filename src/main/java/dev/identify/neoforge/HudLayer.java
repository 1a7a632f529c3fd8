/*
 * Adds a NeoForge GUI layer that, on each draw, wraps the layer's draw argument in a Canvas and
 * passes it with the current partial tick to the HUD renderer.
 */
package dev.identify.neoforge;

import dev.identify.client.Ids;
import dev.identify.hud.Canvas;
import dev.identify.hud.IdentifyHudRenderer;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * Registers the HUD draw callback above all other GUI layers so the look block
 * draws over the vanilla GUI.
 */
final class HudLayer {

    private HudLayer() {
    }

    /**
     * Intended as the listener for the GUI layer registration event.
     */
    static void register(RegisterGuiLayersEvent event) {
        // The partial tick is read fresh on every draw instead of once at registration.
        event.registerAboveAll(Ids.of("look_info"), graphics ->
                IdentifyHudRenderer.render(new Canvas(graphics),
                        Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false)));
    }
}
