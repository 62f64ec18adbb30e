// Stand-in for Minecraft's in-game GUI: draws a frame by walking the HUD elements in order.
package net.minecraft.client.gui;

import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.resources.Identifier;

public class Gui {
	public final Hud hud = new Hud();

	/**
	 * Only registered HUD elements are drawn here; Minecraft's Gui also draws its own layers such
	 * as the hotbar.
	 */
	public void render(GuiGraphicsExtractor gfx) {
		for (Map.Entry<Identifier, HudElement> element : HudElementRegistry.elements()) {
			element.getValue().render(gfx, DeltaTracker.ONE);
		}
	}

	public static class Hud {
		private final BossHealthOverlay bossOverlay = new BossHealthOverlay();
		private final PlayerTabOverlay tabList = new PlayerTabOverlay();

		public BossHealthOverlay getBossOverlay() {
			return bossOverlay;
		}

		public PlayerTabOverlay getTabList() {
			return tabList;
		}
	}
}
