// Stand-in for Minecraft's command permissions.
package net.minecraft.server.permissions;

public enum Permissions {
	COMMANDS_GAMEMASTER
}
