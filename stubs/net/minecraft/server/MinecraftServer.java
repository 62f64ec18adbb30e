// Stand-in for Minecraft's server: players, ops, game rules, ticks and the console words.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
	private static final List<String> PLAYER_WORDS = List.of("leave", "die", "respawn", "as", "totem");
	private final Path world;
	private final ServerLevel level = new ServerLevel(this);
	private final GameRules gameRules = new GameRules();
	private final PlayerList playerList = new PlayerList();
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	private final Set<UUID> ops = new HashSet<>();
	private final Set<UUID> awaitingRespawn = new HashSet<>();
	private final Set<UUID> totemHolders = new HashSet<>();
	private int tickCount;
	private boolean running = true;

	public MinecraftServer(Path world) {
		this.world = world;
		Minecraft.getInstance().player = null;
		for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
			callback.register(dispatcher, new CommandBuildContext(), Commands.CommandSelection.INTEGRATED);
		}
		for (ServerLifecycleEvents.ServerStarted listener : ServerLifecycleEvents.SERVER_STARTED.listeners()) {
			listener.onServerStarted(this);
		}
	}

	public Path getWorldPath(LevelResource resource) {
		return world.resolve(resource.id()).normalize();
	}

	public GameRules getGameRules() {
		return gameRules;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public int getTickCount() {
		return tickCount;
	}

	public boolean isOp(UUID id) {
		return ops.contains(id);
	}

	public boolean isRunning() {
		return running;
	}

	public void tick() {
		// Only end-of-tick listeners run; with Fabric API, START_SERVER_TICK listeners also run
		// before each tick's work.
		tickCount++;
		for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) {
			listener.onEndTick(this);
		}
	}

	public void handleConsoleInput(String line) {
		// Words such as join, die and tab act out players and the client; Minecraft's console only
		// runs commands, as the default case does here.
		String[] words = line.trim().split(" +", 3);
		String name = words.length > 1 ? words[1] : "";
		ServerPlayer player = playerList.getPlayerByName(name);
		if (PLAYER_WORDS.contains(words[0]) && player == null) {
			System.out.println("error: " + name + " is not online");
			return;
		}
		if (words[0].equals("join") && player != null) {
			System.out.println("error: " + name + " is already online");
			return;
		}
		switch (words[0]) {
			case "join" -> join(name);
			case "leave" -> leave(player);
			case "die" -> die(player);
			case "respawn" -> respawn(player);
			case "totem" -> totemHolders.add(player.getUUID());
			case "op" -> {
				ops.add(offlineId(name));
				System.out.println("Made " + name + " a server operator");
			}
			case "as" -> runCommand(new CommandSourceStack(this, player), words.length > 2 ? words[2] : "");
			case "list" -> playerList.getPlayers().forEach(online -> System.out.println(online.getGameProfile().name()
					+ ": " + online.gameMode().name().toLowerCase() + (online.getAbilities().invulnerable ? ", invulnerable" : "")));
			case "bossbar" -> Minecraft.getInstance().gui.hud.getBossOverlay().add(name);
			case "header" -> Minecraft.getInstance().gui.hud.getTabList().setHeader(Component.literal(line.trim().substring(6).trim()));
			case "footer" -> Minecraft.getInstance().gui.hud.getTabList().setFooter(Component.literal(line.trim().substring(6).trim()));
			case "hud", "tab" -> {
				Minecraft client = Minecraft.getInstance();
				client.options.keyPlayerList.setDown(words[0].equals("tab"));
				client.gui.render(new GuiGraphicsExtractor(427, 240));
			}
			case "stop" -> stop();
			default -> runCommand(new CommandSourceStack(this, null), line);
		}
	}

	private void runCommand(CommandSourceStack source, String command) {
		try {
			dispatcher.execute(command, source);
		} catch (CommandSyntaxException e) {
			source.sendFailure(Component.literal(e.getMessage()));
		}
	}

	private void join(String name) {
		GameProfile profile = new GameProfile(offlineId(name), name);
		String[] saved = savedPlayer(profile.id());
		ServerPlayer player = new ServerPlayer(level, profile, GameType.valueOf(saved[0]));
		player.getAbilities().invulnerable = saved.length > 1;
		playerList.getPlayers().add(player);
		Minecraft client = Minecraft.getInstance();
		if (client.player == null) {
			client.player = new LocalPlayer(profile, new ClientPacketListener(this));
		}
		playerList.broadcastSystemMessage(Component.literal(name + " joined the game"), false);
		for (ServerPlayerEvents.Join listener : ServerPlayerEvents.JOIN.listeners()) {
			listener.onJoin(player);
		}
	}

	private void leave(ServerPlayer player) {
		savePlayer(player);
		playerList.getPlayers().remove(player);
		awaitingRespawn.remove(player.getUUID());
		Minecraft client = Minecraft.getInstance();
		if (client.player != null && client.player.getUUID().equals(player.getUUID())) {
			client.player = null;
		}
		playerList.broadcastSystemMessage(Component.literal(player.getGameProfile().name() + " left the game"), false);
	}

	private void die(ServerPlayer player) {
		if (player.getAbilities().invulnerable || awaitingRespawn.contains(player.getUUID())) {
			System.out.println(player.getGameProfile().name() + " takes no damage");
			return;
		}
		if (totemHolders.remove(player.getUUID())) {
			System.out.println(player.getGameProfile().name() + " is saved by a totem of undying");
			return;
		}
		// Only AFTER_DEATH fires; with Fabric API, ALLOW_DEATH listeners are asked first and can
		// cancel the death.
		for (ServerLivingEntityEvents.AfterDeath listener : ServerLivingEntityEvents.AFTER_DEATH.listeners()) {
			listener.afterDeath(player, new DamageSource());
		}
		awaitingRespawn.add(player.getUUID());
		if (gameRules.getBoolean(GameRules.IMMEDIATE_RESPAWN)) {
			respawn(player);
		} else {
			player.sendSystemMessage(Component.literal("You died! Type respawn " + player.getGameProfile().name()));
		}
	}

	private void respawn(ServerPlayer oldPlayer) {
		if (!awaitingRespawn.remove(oldPlayer.getUUID())) {
			System.out.println("error: " + oldPlayer.getGameProfile().name() + " is alive");
			return;
		}
		ServerPlayer newPlayer = new ServerPlayer(level, oldPlayer.getGameProfile(), oldPlayer.gameMode());
		playerList.getPlayers().set(playerList.getPlayers().indexOf(oldPlayer), newPlayer);
		for (ServerPlayerEvents.AfterRespawn listener : ServerPlayerEvents.AFTER_RESPAWN.listeners()) {
			// This is always a death respawn; Minecraft passes true when a player returns alive
			// from the End.
			listener.afterRespawn(oldPlayer, newPlayer, false);
		}
	}

	private void stop() {
		playerList.getPlayers().forEach(this::savePlayer);
		running = false;
		System.out.println("Stopping the server");
	}

	// Like the player data in the world folder: a player comes back in the game mode and invulnerability they left with.
	private Path playerFile(UUID id) {
		return world.resolve("playerdata").resolve(id + ".txt");
	}

	private void savePlayer(ServerPlayer player) {
		Path file = playerFile(player.getUUID());
		try {
			Files.createDirectories(file.getParent());
			// Minecraft stores player data as NBT .dat files holding far more than this.
			Files.writeString(file, player.gameMode().name() + (player.getAbilities().invulnerable ? " invulnerable" : ""));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private String[] savedPlayer(UUID id) {
		Path file = playerFile(id);
		try {
			// A player with no file joins in survival; Minecraft uses the server's default game
			// mode.
			return Files.exists(file) ? Files.readString(file).trim().split(" ") : new String[] {"SURVIVAL"};
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}
}
