// Stand-in for Minecraft's tab-list entry of an online player.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;

public class PlayerInfo {
	private final GameProfile profile;
	private final GameType gameMode;

	public PlayerInfo(GameProfile profile, GameType gameMode) {
		this.profile = profile;
		this.gameMode = gameMode;
	}

	public GameProfile getProfile() {
		return profile;
	}

	public GameType getGameMode() {
		return gameMode;
	}

	public PlayerSkin getSkin() {
		return new PlayerSkin(profile.name());
	}

	/**
	 * Always 0 here; Minecraft uses the order the server sends.
	 */
	public int getTabListOrder() {
		return 0;
	}

	// No teams exist on this server.
	public PlayerTeam getTeam() {
		return null;
	}
}
