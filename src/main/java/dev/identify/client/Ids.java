package dev.identify.client;

import net.minecraft.resources.ResourceLocation;

/** Mod-namespaced resource ids. */
public final class Ids {
    private Ids() {}

    /**
     * Prefixes the path with the "identify" namespace, e.g. "foo" becomes identify:foo.
     */
    public static ResourceLocation of(String path) {
        return ResourceLocation.fromNamespaceAndPath("identify", path);
    }
}
