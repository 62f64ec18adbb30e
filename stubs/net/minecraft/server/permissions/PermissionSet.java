// Stand-in for Minecraft's permission set of a command source.
package net.minecraft.server.permissions;

public interface PermissionSet {
	boolean hasPermission(Permissions permission);
}
