// Stand-in for Minecraft's client: one client in this process, playing as the first player to join.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public LocalPlayer player;
	public final ClientLevel level = new ClientLevel();
	public final Options options = new Options();
	public final Gui gui = new Gui();
	public final Font font = new Font();

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	// The client plays on the server of its own process.
	public boolean isLocalServer() {
		return true;
	}

	public ClientPacketListener getConnection() {
		return player == null ? null : player.connection;
	}

	public void execute(Runnable task) {
		task.run();
	}
}
