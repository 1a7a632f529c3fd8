// Stand-in for Fabric's HudElementRegistry: keeps the HUD elements in order; the host draws them
// each frame.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null) {
            throw new IllegalArgumentException("HUD element already registered: " + id);
        }
    }

    /** Host side: draws every element, as the game does each frame. */
    public static void render(GuiGraphics graphics) {
        ELEMENTS.values().forEach(element -> element.render(graphics));
    }
}
