// Stand-in for Minecraft's list of online players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Looks players up by UUID or name; broadcasts only print and ignore overlay, unlike Minecraft,
 * which sends to each player.
 */
public class PlayerList {
	private final List<ServerPlayer> players = new ArrayList<>();

	public ServerPlayer getPlayer(UUID id) {
		return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
	}

	public ServerPlayer getPlayerByName(String name) {
		return players.stream().filter(player -> player.getGameProfile().name().equals(name)).findFirst().orElse(null);
	}

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public void broadcastSystemMessage(Component message, boolean overlay) {
		System.out.println("[all] " + message.getString());
	}
}
