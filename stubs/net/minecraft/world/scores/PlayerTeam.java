// Stand-in for Minecraft's team; the server here has none.
package net.minecraft.world.scores;

public class PlayerTeam {
	private final String name;

	public PlayerTeam(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
