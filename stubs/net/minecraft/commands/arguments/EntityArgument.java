// Stand-in for Minecraft's player argument: a name, resolved to an online player.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument {
	private static final SimpleCommandExceptionType NO_PLAYERS_FOUND =
			new SimpleCommandExceptionType(Component.literal("No player was found"));

	public static ArgumentType<String> player() {
		return token -> token;
	}

	public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		// Only an exact player name resolves here; Minecraft's argument also accepts selectors
		// such as @p and UUIDs.
		ServerPlayer player = context.getSource().getServer().getPlayerList().getPlayerByName(context.getArgument(name, String.class));
		if (player == null) {
			throw NO_PLAYERS_FOUND.create();
		}
		return player;
	}
}
