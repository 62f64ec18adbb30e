// Stand-in for Minecraft's command build context; the mod's arguments need nothing from it.
package net.minecraft.commands;

public class CommandBuildContext {
}
