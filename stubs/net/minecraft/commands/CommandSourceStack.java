// Stand-in for Minecraft's command source: the console, or a player (gamemaster only when op).
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final ServerPlayer player;

	public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
		this.server = server;
		this.player = player;
	}

	public ServerPlayer getPlayer() {
		return player;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public PermissionSet permissions() {
		// The asked permission is ignored: console and ops pass all checks, others none; Minecraft
		// checks each permission.
		return permission -> player == null || server.isOp(player.getUUID());
	}

	public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
		if (player == null) {
			System.out.println(message.get().getString());
		} else {
			player.sendSystemMessage(message.get());
		}
	}

	public void sendFailure(Component message) {
		sendSuccess(() -> Component.literal("error: " + message.getString()), false);
	}
}
