// Stand-in for Fabric's payload registry: the codec of each payload type.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class PayloadTypeRegistry {
	private static final PayloadTypeRegistry CLIENTBOUND_PLAY = new PayloadTypeRegistry();
	private final Map<CustomPacketPayload.Type<?>, StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>> codecs = new HashMap<>();

	public static PayloadTypeRegistry clientboundPlay() {
		return CLIENTBOUND_PLAY;
	}

	@SuppressWarnings("unchecked")
	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
		// A repeated type silently replaces its codec here; Fabric throws on a second registration
		// of the same type.
		codecs.put(type, (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codec);
	}

	public StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec(CustomPacketPayload.Type<?> type) {
		StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = codecs.get(type);
		if (codec == null) {
			throw new IllegalArgumentException("Payload type not registered: " + type.id());
		}
		return codec;
	}
}
