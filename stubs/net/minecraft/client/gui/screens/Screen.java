// Stand-in for the game's Screen: a GUI screen.
package net.minecraft.client.gui.screens;

public class Screen {
}
