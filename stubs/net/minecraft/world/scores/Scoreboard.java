// Stand-in for Minecraft's scoreboard: the objective shown in each slot and the players' scores.
package net.minecraft.world.scores;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps each display slot to its objective and each objective to its holders' scores; a score never
 * set gives null.
 */
public class Scoreboard {
	private final Map<DisplaySlot, Objective> displayed = new EnumMap<>(DisplaySlot.class);
	private final Map<Objective, Map<ScoreHolder, Integer>> scores = new HashMap<>();

	public void setDisplayObjective(DisplaySlot slot, Objective objective) {
		displayed.put(slot, objective);
	}

	public Objective getDisplayObjective(DisplaySlot slot) {
		return displayed.get(slot);
	}

	public void setScore(ScoreHolder holder, Objective objective, int value) {
		scores.computeIfAbsent(objective, key -> new HashMap<>()).put(holder, value);
	}

	public ReadOnlyScoreInfo getPlayerScoreInfo(ScoreHolder holder, Objective objective) {
		Integer value = scores.getOrDefault(objective, Map.of()).get(holder);
		return value == null ? null : new ReadOnlyScoreInfo(value);
	}
}
