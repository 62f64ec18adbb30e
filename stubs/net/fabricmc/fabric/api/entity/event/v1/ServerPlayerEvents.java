// Stand-in for Fabric's player events.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
	/**
	 * Only collects listeners; Fabric's events also have invoker().
	 */
	public static final Event<Join> JOIN = new Event<>();
	public static final Event<AfterRespawn> AFTER_RESPAWN = new Event<>();

	public interface Join {
		void onJoin(ServerPlayer player);
	}

	public interface AfterRespawn {
		void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
	}
}
