package dev.identify.look;

import net.minecraft.class_640;

/**
 * Holds only static helpers; the private constructor stops anyone creating instances.
 */
final class Profiles {
    private Profiles() {}

    /** Name of a player list entry, taken from its game profile. */
    static String name(class_640 info) {
        return info.method_2966().name();
    }
}
