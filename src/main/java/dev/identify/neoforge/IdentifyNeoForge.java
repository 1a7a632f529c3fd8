package dev.identify.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/** The NeoForge mod class: registers the HUD layer on the mod bus. */
@Mod("identify")
public final class IdentifyNeoForge {
    public IdentifyNeoForge(IEventBus modBus) {
        modBus.addListener(HudLayer::register);
    }
}
