// Stand-in for Minecraft's client player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer {
	public final ClientPacketListener connection;
	private final GameProfile profile;

	public LocalPlayer(GameProfile profile, ClientPacketListener connection) {
		this.profile = profile;
		this.connection = connection;
	}

	public UUID getUUID() {
		return profile.id();
	}
}
