/*
 * Wraps the frame's GuiGraphics so the HUD renderer needs only four operations: the GUI width, a
 * text's pixel width in the client font, a filled box and a coloured string.
 */
package dev.identify.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The frame's graphics, with just what the HUD renderer draws. */
public final class Canvas {
    private final GuiGraphics graphics;

    public Canvas(GuiGraphics graphics) {
        this.graphics = graphics;
    }

    int width() {
        return graphics.guiWidth();
    }

    int textWidth(Component text) {
        return Minecraft.getInstance().font.width(text.getString());
    }

    void box(int x, int y, int width, int height, int color) {
        // fill takes two corners, so the width and height are turned into the far corner here.
        graphics.fill(x, y, x + width, y + height, color);
    }

    void text(Component text, int x, int y, int color) {
        graphics.drawString(Minecraft.getInstance().font, text, x, y, color);
    }
}
