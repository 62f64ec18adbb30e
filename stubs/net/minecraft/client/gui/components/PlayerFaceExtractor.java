// Stand-in for Minecraft's player face drawing: prints one face line.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;

public final class PlayerFaceExtractor {
	public static void extractRenderState(GuiGraphicsExtractor gfx, PlayerSkin skin, int x, int y, int size) {
		System.out.printf("face %s %d %d %dx%d%n", skin.owner(), x, y, size, size);
	}
}
