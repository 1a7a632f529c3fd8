// Stand-in for the game's DeltaTracker: the partial tick of the current frame, set by the host.
package net.minecraft.client;

public class DeltaTracker {
    public float partialTick;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
