// Stand-in for the game's Minecraft client: the fields and getters this mod reads, set by the host.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public Level level;
    public HitResult hitResult;
    public Screen screen;
    /** Host side: the single-player server, null in multiplayer. */
    public IntegratedServer singleplayerServer;
    /** Host side: the connection to a server, null when not connected. */
    public ClientPacketListener connection;
    private final DeltaTracker deltaTracker = new DeltaTracker();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    /** There is no keyboard here, so Shift is never down. */
    public boolean hasShiftDown() {
        return false;
    }
}
