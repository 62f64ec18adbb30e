// Stand-in for Minecraft's server player.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends LivingEntity {
	public final ServerGamePacketListenerImpl connection;
	private final GameProfile profile;
	private final ServerLevel level;
	private final Abilities abilities = new Abilities();
	private GameType gameMode;

	public ServerPlayer(ServerLevel level, GameProfile profile, GameType gameMode) {
		this.level = level;
		this.profile = profile;
		this.connection = new ServerGamePacketListenerImpl(profile.name());
		setGameMode(gameMode);
	}

	public UUID getUUID() {
		return profile.id();
	}

	public GameProfile getGameProfile() {
		return profile;
	}

	public Component getName() {
		return Component.literal(profile.name());
	}

	public GameType gameMode() {
		return gameMode;
	}

	public void setGameMode(GameType gameMode) {
		this.gameMode = gameMode;
		// Only invulnerability follows the mode here; Minecraft also sets the flying and building
		// abilities.
		abilities.invulnerable = gameMode == GameType.SPECTATOR || gameMode == GameType.CREATIVE;
	}

	public void sendSystemMessage(Component message) {
		// Printed to standard output instead of sent to the player's client.
		System.out.println("[" + profile.name() + "] " + message.getString());
	}

	public ServerLevel level() {
		return level;
	}

	public Abilities getAbilities() {
		return abilities;
	}

	// The abilities live only on the server here; there is no client copy to update.
	public void onUpdateAbilities() {
	}
}
