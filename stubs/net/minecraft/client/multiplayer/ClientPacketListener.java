// Stand-in for Minecraft's client connection, reading the server of this process.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.server.MinecraftServer;

public class ClientPacketListener {
	private final MinecraftServer server;

	public ClientPacketListener(MinecraftServer server) {
		this.server = server;
	}

	public List<PlayerInfo> getListedOnlinePlayers() {
		return server.getPlayerList().getPlayers().stream()
				.map(player -> new PlayerInfo(player.getGameProfile(), player.gameMode())).toList();
	}

	// Players join with offline-mode ids.
	public boolean onlineMode() {
		return false;
	}
}
