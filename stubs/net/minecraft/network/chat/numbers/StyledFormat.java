// Stand-in for Minecraft's score number format; scores are shown as plain numbers.
package net.minecraft.network.chat.numbers;

public final class StyledFormat {
	public static final StyledFormat PLAYER_LIST_DEFAULT = new StyledFormat();
}
