/*
 * Every key made through create goes into the identify:main category, which is registered when the
 * first key is built.
 */
package dev.identify.hud;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

/** Builds key bindings under one shared, lazily created category. */
final class KeyFactory {
    private KeyFactory() {}

    private static KeyMapping.Category category;

    static KeyMapping create(String name, int key) {
        // Only the first call registers; later calls reuse the stored category.
        if (category == null)
            category = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath("identify", "main"));
        return new KeyMapping(name, key, category);
    }
}
