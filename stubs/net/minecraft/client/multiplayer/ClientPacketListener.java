// Stand-in for the game's ClientPacketListener: the client's connection to a server, holding the
// channels the server accepts and the sink that carries bytes to it.
package net.minecraft.client.multiplayer;

import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;

public record ClientPacketListener(Set<Identifier> channels, BiConsumer<Identifier, byte[]> server) {
}
