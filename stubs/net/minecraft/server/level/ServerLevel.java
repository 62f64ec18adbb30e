// Stand-in for Minecraft's server world: only the way back to its server.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;

public class ServerLevel {
	private final MinecraftServer server;

	public ServerLevel(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}
}
