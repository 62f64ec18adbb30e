// Stand-in for Brigadier's literal node: matches its own text.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
	public final String literal;

	public LiteralArgumentBuilder(String literal) {
		this.literal = literal;
	}
}
