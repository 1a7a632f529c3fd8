package dev.identify.look;

import net.minecraft.class_310;

/** True while the Shift key is down. */
final class ShiftKey {
    /**
     * Private constructor: this class holds one static check and is never instantiated.
     */
    private ShiftKey() {}

    static boolean isDown(class_310 mc) {
        return mc.method_74187();
    }
}
