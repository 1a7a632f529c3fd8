/*
 * Builds bridge channel identifiers in the namespace BridgeHub.SDB_MOD_ID, with the channel name
 * as path.
 */
package dev.identify.bridge;

import net.minecraft.resources.Identifier;

/** The Server Data Bridge channel ids. */
final class BridgeIds {

    private BridgeIds() {
    }

    static Identifier of(String path) {
        return Identifier.fromNamespaceAndPath(BridgeHub.SDB_MOD_ID, path);
    }
}
