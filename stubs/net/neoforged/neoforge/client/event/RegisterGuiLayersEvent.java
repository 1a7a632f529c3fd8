// Stand-in for NeoForge's RegisterGuiLayersEvent: collects GUI layers, posted on the mod bus; the
// host draws the layers in order each frame.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event {
    private final Map<Identifier, GuiLayer> layers = new LinkedHashMap<>();

    public void registerAboveAll(Identifier id, GuiLayer layer) {
        if (layers.putIfAbsent(id, layer) != null) {
            throw new IllegalArgumentException("GUI layer already registered: " + id);
        }
    }

    /** Host side: draws every layer, as the game does each frame. */
    public void render(GuiGraphics graphics) {
        layers.values().forEach(layer -> layer.render(graphics));
    }
}
