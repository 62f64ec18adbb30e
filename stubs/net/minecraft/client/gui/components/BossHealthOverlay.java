// Stand-in for Minecraft's boss bar overlay; the mod reads the private events map by reflection.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BossHealthOverlay {
	private final Map<UUID, String> events = new LinkedHashMap<>();

	public void add(String name) {
		events.put(UUID.randomUUID(), name);
		System.out.println("Boss bar shown: " + name);
	}
}
