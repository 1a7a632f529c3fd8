package dev.identify.fabric;

import dev.identify.bridge.BridgeClient;

import net.fabricmc.api.ClientModInitializer;

/** The Fabric client entrypoint, named in fabric.mod.json. */
public final class IdentifyFabric implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        BridgeClient.init("identify");
        HudHook.register();
    }
}
