package dev.identify;

import net.minecraft.network.chat.Component;

/** The mod's translatable texts. */
public final class Texts {
    private Texts() {}

    /** A text under {@code key} of the lang files, with {@code args} for its placeholders. */
    public static Component translatable(String key, Object... args) {
        return Component.translatable(key, args);
    }
}
