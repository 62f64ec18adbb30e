// Stand-in for Fabric's server networking: encodes each payload and delivers it to this process's client.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.clientboundPlay().codec(payload.type());
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
		codec.encode(buf, payload);
		Minecraft client = Minecraft.getInstance();
		// Delivers by direct call to the in-process client of this player; Fabric writes to the
		// player's connection.
		if (client.player != null && client.player.getUUID().equals(player.getUUID())) {
			ClientPlayNetworking.receive(payload.type(), codec.decode(buf));
		}
	}
}
