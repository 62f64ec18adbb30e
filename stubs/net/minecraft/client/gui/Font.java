// Stand-in for Minecraft's font: every character 6 px wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Font {
	public static final int LINE_HEIGHT = 9;

	public int width(String text) {
		return 6 * text.length();
	}

	public int width(Component text) {
		return width(text.getString());
	}

	public List<String> split(Component text, int maxWidth) {
		List<String> lines = new ArrayList<>();
		String line = "";
		for (String word : text.getString().split(" ")) {
			// A word wider than maxWidth stays whole here; Minecraft's splitter breaks it.
			if (!line.isEmpty() && width(line + " " + word) > maxWidth) {
				lines.add(line);
				line = word;
			} else {
				line = line.isEmpty() ? word : line + " " + word;
			}
		}
		lines.add(line);
		return lines;
	}
}
