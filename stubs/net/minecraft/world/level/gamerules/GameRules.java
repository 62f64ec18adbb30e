// Stand-in for Minecraft's game rules: the boolean rules the mod sets.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class GameRules {
	public static final String IMMEDIATE_RESPAWN = "immediateRespawn";
	private final Map<String, Boolean> rules = new HashMap<>();

	public void set(String rule, boolean value, MinecraftServer server) {
		rules.put(rule, value);
	}

	public boolean getBoolean(String rule) {
		return rules.getOrDefault(rule, false);
	}
}
