// Stand-in for Fabric's ids of the vanilla HUD elements.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
	public static final Identifier PLAYER_LIST = Identifier.fromNamespaceAndPath("minecraft", "player_list");
}
