package dev.identify.hud;

import net.minecraft.class_2960;
import net.minecraft.class_304;

/** Builds key bindings under one shared, lazily created category. */
final class KeyFactory {
    private KeyFactory() {}

    private static class_304.class_11900 category;

    static class_304 create(String name, int key) {
        // Created on the first call and then reused, so every binding made here shares one
        // category.
        if (category == null)
            category = class_304.class_11900.method_74698(
                class_2960.method_60655("identify", "main"));
        return new class_304(name, key, category);
    }
}
