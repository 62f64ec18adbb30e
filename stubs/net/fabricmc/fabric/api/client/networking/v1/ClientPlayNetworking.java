// Stand-in for Fabric's client networking: the receiver of each payload type.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, Handler<?>> HANDLERS = new HashMap<>();

	public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, Handler<T> handler) {
		// A second registration replaces the handler here; Fabric keeps the first and returns
		// false.
		HANDLERS.put(type, handler);
	}

	@SuppressWarnings("unchecked")
	public static void receive(CustomPacketPayload.Type<?> type, CustomPacketPayload payload) {
		Handler<CustomPacketPayload> handler = (Handler<CustomPacketPayload>) HANDLERS.get(type);
		if (handler != null) {
			handler.receive(payload, new Context(Minecraft.getInstance()));
		}
	}

	public interface Handler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(Minecraft client) {
	}
}
