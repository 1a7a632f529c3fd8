// Stand-in for the game's PlayerInfo: a player list entry.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

public record PlayerInfo(GameProfile getProfile) {
}
