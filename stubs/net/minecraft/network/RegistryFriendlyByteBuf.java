// Stand-in for Minecraft's play-phase buffer over a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

public class RegistryFriendlyByteBuf extends WrappedByteBuf {
	/**
	 * Takes no registry access, which Minecraft's constructor also requires.
	 */
	public RegistryFriendlyByteBuf(ByteBuf source) {
		super(source);
	}
}
