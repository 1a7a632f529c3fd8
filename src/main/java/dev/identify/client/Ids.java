/*
 * Turns a path into a resource identifier in the fixed identify namespace.
 */
package dev.identify.client;

import net.minecraft.resources.Identifier;

/** Mod-namespaced resource ids. */
public final class Ids {
    private Ids() {}

    public static Identifier of(String path) {
        return Identifier.fromNamespaceAndPath("identify", path);
    }
}
