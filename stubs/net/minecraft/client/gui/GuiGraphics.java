// Stand-in for the game's GuiGraphics: no renderer, it records the boxes and text drawn so the host
// can print them.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    private final int width;

    public GuiGraphics(int width) {
        this.width = width;
    }

    public int guiWidth() {
        return width;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("box %d,%d to %d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        drawn.add(String.format("text %d,%d \"%s\"", x, y, text.getString()));
    }
}
