// Stand-in for the game's ResourceKey: a typed key, equal by its id.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
}
