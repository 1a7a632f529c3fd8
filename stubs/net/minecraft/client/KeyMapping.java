// Stand-in for the game's KeyMapping: a named key binding in a category.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    public KeyMapping(String name, int key, Category category) {
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
