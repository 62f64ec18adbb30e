// Stand-in for Minecraft's score of one holder.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.StyledFormat;

public record ReadOnlyScoreInfo(int value) {
	public Component formatValue(StyledFormat format) {
		return Component.literal(Integer.toString(value));
	}
}
