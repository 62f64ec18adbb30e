// Stand-in for Fabric's HUD registry: one ordered list, vanilla elements first, that the Gui walks.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
	// The vanilla player list is drawn by the host's tab overlay, which prints nothing here.
	private static final List<Map.Entry<Identifier, HudElement>> ELEMENTS =
			new ArrayList<>(List.of(Map.entry(VanillaHudElements.PLAYER_LIST, (gfx, deltaTracker) -> {})));

	public static void addLast(Identifier id, HudElement element) {
		ELEMENTS.add(Map.entry(id, element));
	}

	/**
	 * Only player_list can anchor here, while Fabric's registry has every vanilla element.
	 */
	public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
		for (int i = 0; i < ELEMENTS.size(); i++) {
			if (ELEMENTS.get(i).getKey().equals(after)) {
				ELEMENTS.add(i + 1, Map.entry(id, element));
				return;
			}
		}
		throw new IllegalArgumentException("No HUD element " + after);
	}

	public static List<Map.Entry<Identifier, HudElement>> elements() {
		return ELEMENTS;
	}
}
