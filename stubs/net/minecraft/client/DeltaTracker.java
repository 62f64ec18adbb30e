// Stand-in for Minecraft's frame timing, which the mod's HUD does not read.
package net.minecraft.client;

public final class DeltaTracker {
	public static final DeltaTracker ONE = new DeltaTracker();
}
