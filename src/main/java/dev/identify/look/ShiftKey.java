package dev.identify.look;

import net.minecraft.client.Minecraft;

/** True while the Shift key is down. */
final class ShiftKey {
    /**
     * Private constructor: this class holds one static check and is never instantiated.
     */
    private ShiftKey() {}

    static boolean isDown(Minecraft mc) {
        return mc.hasShiftDown();
    }
}
