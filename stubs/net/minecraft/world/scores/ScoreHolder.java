// Stand-in for Minecraft's score holder: a player, by name.
package net.minecraft.world.scores;

import com.mojang.authlib.GameProfile;

public record ScoreHolder(String name) {
	public static ScoreHolder fromGameProfile(GameProfile profile) {
		return new ScoreHolder(profile.name());
	}
}
