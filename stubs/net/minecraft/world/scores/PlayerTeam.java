// Stand-in for Minecraft's team; the server here has none.
package net.minecraft.world.scores;

public abstract class PlayerTeam {
	public abstract String getName();
}
