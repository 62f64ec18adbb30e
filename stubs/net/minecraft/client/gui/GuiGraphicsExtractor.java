// Stand-in for Minecraft's GUI drawing: prints one line a call (what, x, y, size, colour).
package net.minecraft.client.gui;

import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
	private final int width;
	private final int height;

	public GuiGraphicsExtractor(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int guiWidth() {
		return width;
	}

	public int guiHeight() {
		return height;
	}

	public void blitSprite(String pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
		// The pipeline argument is ignored; only the sprite, box and colour are printed.
		System.out.printf("blitSprite %s %d %d %dx%d %08x%n", sprite, x, y, width, height, color);
	}

	public void text(Font font, String text, int x, int y, int color) {
		System.out.printf("text \"%s\" %d %d %dx%d %08x%n", text, x, y, font.width(text), Font.LINE_HEIGHT, color);
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
		System.out.printf("fill %d %d %dx%d %08x%n", x1, y1, x2 - x1, y2 - y1, color);
	}
}
