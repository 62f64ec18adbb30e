// Stand-in for Minecraft's font: every character 6 px wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
	public static final int LINE_HEIGHT = 9;

	public int width(String text) {
		return 6 * text.length();
	}

	public int width(Component text) {
		return width(text.getString());
	}
}
