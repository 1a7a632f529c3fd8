// Stand-in for NeoForge's GuiLayer: draws one layer of the GUI each frame.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;

public interface GuiLayer {
    void render(GuiGraphics graphics);
}
