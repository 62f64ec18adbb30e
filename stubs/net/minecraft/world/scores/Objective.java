// Stand-in for Minecraft's scoreboard objective.
package net.minecraft.world.scores;

import net.minecraft.network.chat.numbers.StyledFormat;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Objective {
	private final ObjectiveCriteria.RenderType renderType;

	public Objective(ObjectiveCriteria.RenderType renderType) {
		this.renderType = renderType;
	}

	public ObjectiveCriteria.RenderType getRenderType() {
		return renderType;
	}

	// No objective has a format of its own here.
	public StyledFormat numberFormatOrDefault(StyledFormat fallback) {
		return fallback;
	}
}
