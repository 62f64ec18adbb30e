// Stand-in for Brigadier's argument node: a named value parsed by its type.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;

public class RequiredArgumentBuilder<S, V> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, V>> {
	public final String name;
	public final ArgumentType<V> type;

	public RequiredArgumentBuilder(String name, ArgumentType<V> type) {
		this.name = name;
		this.type = type;
	}
}
