// Stand-in for Minecraft's tab list; players have no teams here, so a row shows the plain name.
package net.minecraft.client.gui.components;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
	private Component header;
	private Component footer;

	/**
	 * Spectators are not shown in italics here, unlike Minecraft.
	 */
	public Component getNameForDisplay(PlayerInfo info) {
		return Component.literal(info.getProfile().name());
	}

	public void setHeader(Component header) {
		this.header = header;
	}

	public void setFooter(Component footer) {
		this.footer = footer;
	}
}
