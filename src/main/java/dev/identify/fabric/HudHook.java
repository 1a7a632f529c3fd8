/*
 * Adds one HUD element, keyed by the look_info id, that wraps each frame's graphics in a Canvas
 * for the identify renderer.
 */
package dev.identify.fabric;

import dev.identify.client.Ids;
import dev.identify.hud.Canvas;
import dev.identify.hud.IdentifyHudRenderer;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;

/** Registers this mod's HUD overlay as the last HUD element. */
final class HudHook {
    private HudHook() {}

    static void register() {
        // The renderer also gets the game-time partial tick of the current frame.
        HudElementRegistry.addLast(Ids.of("look_info"), graphics ->
            IdentifyHudRenderer.render(new Canvas(graphics), Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false)));
    }
}
