// Stand-in for Minecraft's client options: the key bindings the mod reads.
package net.minecraft.client;

public class Options {
	public final KeyMapping keyPlayerList = new KeyMapping();
}
