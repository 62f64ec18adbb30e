// Stand-in for Minecraft's objective criteria: how an objective is drawn.
package net.minecraft.world.scores.criteria;

public final class ObjectiveCriteria {
	public enum RenderType {
		INTEGER, HEARTS
	}
}
