// Stand-in for Minecraft's player connection: prints each packet sent to the player.
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
	private final String playerName;

	public ServerGamePacketListenerImpl(String playerName) {
		this.playerName = playerName;
	}

	public void send(Record packet) {
		System.out.println("[" + playerName + "] " + packet);
	}
}
