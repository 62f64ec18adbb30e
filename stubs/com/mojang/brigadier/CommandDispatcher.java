// Stand-in for Brigadier's dispatcher: walks the registered tree token by token.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

	public void register(LiteralArgumentBuilder<S> command) {
		roots.add(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		Map<String, Object> arguments = new HashMap<>();
		ArgumentBuilder<S, ?> node = null;
		List<ArgumentBuilder<S, ?>> children = roots;
		for (String token : input.trim().split(" +")) {
			node = child(children, token, source, arguments);
			children = node.children;
		}
		if (node == null || node.command == null) {
			throw unknown();
		}
		return node.command.run(new CommandContext<>(source, arguments));
	}

	private ArgumentBuilder<S, ?> child(List<ArgumentBuilder<S, ?>> children, String token, S source,
			Map<String, Object> arguments) throws CommandSyntaxException {
		for (ArgumentBuilder<S, ?> child : children) {
			if (child.requirement.test(source) && child instanceof LiteralArgumentBuilder<?> literal
					&& literal.literal.equals(token)) {
				return child;
			}
		}
		// Only the first argument child that passes its requirement is tried, and its parse error
		// ends the command, whereas Brigadier tries every fitting child.
		for (ArgumentBuilder<S, ?> child : children) {
			if (child.requirement.test(source) && child instanceof RequiredArgumentBuilder<?, ?> argument) {
				arguments.put(argument.name, argument.type.parse(token));
				return child;
			}
		}
		throw unknown();
	}

	private static CommandSyntaxException unknown() {
		return new CommandSyntaxException(() -> "Unknown or incomplete command");
	}
}
