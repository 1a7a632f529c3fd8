package dev.identify.look;

import net.minecraft.client.multiplayer.PlayerInfo;

/**
 * Holds only static helpers; the private constructor stops anyone creating instances.
 */
final class Profiles {
    private Profiles() {}

    /** Name of a player list entry, taken from its game profile. */
    static String name(PlayerInfo info) {
        return info.getProfile().name();
    }
}
