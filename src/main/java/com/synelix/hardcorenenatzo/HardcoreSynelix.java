/*
 * Runs a lives system for players: each death costs one life (down to zero), lost lives come back
 * one at a time on a timer, and a player left with no lives stays in spectator mode until a life
 * returns. The AFTER_DEATH handler counts the death and takes the life, then AFTER_RESPAWN makes
 * the player a spectator, either briefly (TEMP_SPECTATORS) or as eliminated. A task running about
 * once a second restores lives whose timers are due, revives eliminated players and ends temporary
 * spectating and invulnerability. Gamemaster commands edit the same LivesManager entries. Every
 * change is written with LivesManager.save and pushed to clients through sync and
 * broadcastDeathCounts.
 */
package com.synelix.hardcorenenatzo;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.synelix.hardcorenenatzo.network.DeathCountsSyncPayload;
import com.synelix.hardcorenenatzo.network.LivesSyncPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HardcoreSynelix implements ModInitializer {

	public static final String MOD_ID = "hardcorenenatzo";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Thrown by checkOwnLives when the command source has no player behind it, for example the
	 * server console.
	 */
	private static final SimpleCommandExceptionType ERROR_NOT_A_PLAYER =
			new SimpleCommandExceptionType(Component.literal("Este comando solo lo puede usar un jugador."));

	/** Milisegundos que el jugador pasa como espectador tras morir antes de volver a la partida. */
	private static final long TEMP_SPECTATE_MILLIS = 3_000L;
	/** Jugadores que volverán solos al juego cuando se cumpla su plazo. */
	private static final Map<UUID, Long> TEMP_SPECTATORS = new HashMap<>();

	/** Milisegundos de invulnerabilidad al volver a la partida. */
	private static final long RESPAWN_INVULNERABLE_MILLIS = 3_000L;
	/** Hasta cuándo sigue invulnerable cada jugador que volvió a la partida. */
	private static final Map<UUID, Long> INVULNERABLE_UNTIL = new HashMap<>();

	/**
	 * The payload types are registered here, before any handler can call sync or
	 * broadcastDeathCounts, because ServerPlayNetworking can only send types that are already
	 * registered.
	 */
	@Override
	public void onInitialize() {
		PayloadTypeRegistry.clientboundPlay().register(LivesSyncPayload.TYPE, LivesSyncPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(DeathCountsSyncPayload.TYPE, DeathCountsSyncPayload.CODEC);

		// LivesManager.load also loads the config and replaces the stored player data, so each
		// started world begins from its own saved files.
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			LivesManager.load(server);
			// Respawn inmediato al morir.
			server.getGameRules().set(GameRules.IMMEDIATE_RESPAWN, true, server);
		});

		// Al entrar: si estaba eliminado y ya recuperó vidas, vuelve a la partida.
		ServerPlayerEvents.JOIN.register(player -> {
			// get creates a full-lives entry for a player it has never seen, so a first join
			// always has data to sync.
			PlayerLivesData data = LivesManager.get(player.getUUID());
			// Lives can come back while the player is offline, because the tick task updates every
			// stored entry but only revives online players, so an eliminated player is revived
			// here on joining.
			if (revive(player, data)) {
				LivesManager.save();
			}

			// Si se desconectó durante el pase de respawn, no debe quedar espectador.
			if (TEMP_SPECTATORS.remove(player.getUUID()) != null && player.gameMode() == GameType.SPECTATOR) {
				player.setGameMode(GameType.SURVIVAL);
			}

			// The death counts are sent to everyone, so every client's table includes the player
			// who just joined.
			sync(player, data);
			broadcastDeathCounts(player.level().getServer());
		});

		// Después de cada muerte: si le quedan vidas queda un momento como espectador
		// (ver TEMP_SPECTATORS); si no, se queda espectador hasta recuperar una vida.
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			// alive is true when the player comes back from the End rather than dying, and that
			// needs no handling.
			if (alive) {
				return;
			}
			PlayerLivesData data = LivesManager.get(newPlayer.getUUID());
			// Both cases start as spectator: the short pass when lives remain, and indefinite when
			// there are none.
			newPlayer.setGameMode(GameType.SPECTATOR);
			// AFTER_DEATH has already taken the life, so 0 here means this death used the last
			// life or the player was already at 0.
			if (data.lives <= 0) {
				data.eliminated = true;
				LivesManager.save();
				newPlayer.sendSystemMessage(
						Component.literal("§4Te quedaste sin vidas. Ahora sos espectador hasta que recuperes una vida."));
				newPlayer.level().getServer().getPlayerList().broadcastSystemMessage(
						Component.literal("§4¡" + newPlayer.getName().getString() + " se quedo sin vidas y ahora es espectador!"),
						false);
			} else {
				// The deadline is now + 3000 ms, and the tick task, which checks about once a
				// second, returns the player to survival shortly after it.
				TEMP_SPECTATORS.put(newPlayer.getUUID(), System.currentTimeMillis() + TEMP_SPECTATE_MILLIS);
			}
		});

		// Cada muerte se anota; si le quedan vidas, pierde una. Va después del tótem de la
		// inmortalidad, así quien se salva con uno no pierde nada.
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
			if (!(entity instanceof ServerPlayer player)) {
				return;
			}
			PlayerLivesData data = LivesManager.get(player.getUUID());
			// Deaths are counted even with no lives left, so the shared death table keeps counting
			// eliminated players.
			data.deaths++;

			// With no lives left only the death is counted; lives never go below zero here.
			if (data.lives <= 0) {
				LivesManager.save();
				broadcastDeathCounts(player.level().getServer());
				return;
			}

			data.lives--;
			// The timer starts only if none is running, so repeated deaths don't push the next
			// life further away. Example with max 3 and a 24 h interval: a death at 3 lives leaves
			// 2 and sets the deadline 24 h ahead, and a second death an hour later leaves 1 and
			// keeps that deadline.
			if (data.lives < HardcoreSynelixConfig.maxLives && data.nextRegenAt <= 0) {
				data.nextRegenAt = System.currentTimeMillis() + HardcoreSynelixConfig.regenIntervalMillis;
			}
			LivesManager.save();

			player.sendSystemMessage(Component.literal(
					"§cPerdiste una vida. Te quedan §e" + data.lives + "§c/" + HardcoreSynelixConfig.maxLives + " vidas."));
			// Title timings are in ticks: 5 to fade in, 40 to stay and 15 to fade out.
			player.connection.send(new ClientboundSetTitlesAnimationPacket(5, 40, 15));
			player.connection.send(new ClientboundSetTitleTextPacket(Component.literal("§4§l¡PERDISTE UNA VIDA!")));
			player.connection.send(new ClientboundSetSubtitleTextPacket(
					Component.literal("§cTe quedan §e" + data.lives + "§c/" + HardcoreSynelixConfig.maxLives + " vidas")));

			sync(player, data);
			broadcastDeathCounts(player.level().getServer());
		});

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// At 20 ticks per second, this work runs about once a second.
			if (server.getTickCount() % 20 != 0) {
				return;
			}
			long now = System.currentTimeMillis();
			boolean changed = false;
			// Every stored player is checked, including offline ones, so lives keep coming back
			// while a player is away.
			for (Map.Entry<UUID, PlayerLivesData> entry : LivesManager.all().entrySet()) {
				PlayerLivesData data = entry.getValue();
				// A positive nextRegenAt means a countdown is running.
				if (data.nextRegenAt > 0 && now >= data.nextRegenAt && data.lives < HardcoreSynelixConfig.maxLives) {
					data.lives++;
					// The next deadline counts from now, not from the old deadline, so time past a
					// deadline isn't carried over. If the server was stopped for three days with a
					// 24 h interval, one life is added and the next one comes 24 h after this
					// check.
					data.nextRegenAt = data.lives < HardcoreSynelixConfig.maxLives
							? now + HardcoreSynelixConfig.regenIntervalMillis
							: 0;
					changed = true;

					ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
					if (player != null) {
						// revive acts only on eliminated players. Otherwise the player just gets
						// the new count.
						if (revive(player, data)) {
							player.sendSystemMessage(Component.literal("§aRecuperaste una vida y volviste a la partida."));
						} else {
							player.sendSystemMessage(Component.literal("§aRecuperaste una vida. Ahora tenes §e"
									+ data.lives + "§a/" + HardcoreSynelixConfig.maxLives + " vidas."));
						}
						sync(player, data);
					}
				}
			}
			// The file is written at most once per pass, and only when some life changed.
			if (changed) {
				LivesManager.save();
			}

			// Devuelve a supervivencia a quien cumplió su plazo como espectador temporal. Quien está
			// desconectado conserva su registro hasta volver; el JOIN lo quita.
			TEMP_SPECTATORS.entrySet().removeIf(entry -> {
				ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
				if (now < entry.getValue() || player == null) {
					return false;
				}
				// The player is switched only if still in spectator, so a game mode set by other
				// means in the meantime is left alone.
				if (player.gameMode() == GameType.SPECTATOR) {
					player.setGameMode(GameType.SURVIVAL);
					player.sendSystemMessage(Component.literal("§aVolviste a la partida."));
					grantTemporaryInvulnerability(player);
				}
				return true;
			});

			// Se acabó la invulnerabilidad temporal. Quien está desconectado conserva su registro
			// hasta volver, así no se queda invulnerable.
			INVULNERABLE_UNTIL.entrySet().removeIf(entry -> {
				ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
				if (now < entry.getValue() || player == null) {
					return false;
				}
				// onUpdateAbilities sends the changed ability flag to the client.
				player.getAbilities().invulnerable = false;
				player.onUpdateAbilities();
				return true;
			});
		});

		CommandRegistrationCallback.EVENT.register(HardcoreSynelix::registerCommands);
	}

	/**
	 * The plain "vidas" command is open to everyone, while its jugador/cantidad branch and the
	 * other subcommands need gamemaster permission. Argument ranges: set ≥ 0, add -1000..1000, max
	 * ≥ 1, hours ≥ 0.
	 */
	private static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext, Commands.CommandSelection selection) {
		dispatcher.register(Commands.literal("hardcorenenatzo")
				.then(Commands.literal("vidas")
						.executes(HardcoreSynelix::checkOwnLives)
						.then(Commands.argument("jugador", EntityArgument.player())
								.requires(HardcoreSynelix::isGamemaster)
								.then(Commands.argument("cantidad", IntegerArgumentType.integer(0))
										.executes(HardcoreSynelix::setLives))))
				.then(Commands.literal("agregar")
						.requires(HardcoreSynelix::isGamemaster)
						.then(Commands.argument("jugador", EntityArgument.player())
								.then(Commands.argument("cantidad", IntegerArgumentType.integer(-1000, 1000))
										.executes(HardcoreSynelix::addLives))))
				.then(Commands.literal("perdonar")
						.requires(HardcoreSynelix::isGamemaster)
						.then(Commands.argument("jugador", EntityArgument.player())
								.executes(HardcoreSynelix::pardon)))
				.then(Commands.literal("maxvidas")
						.requires(HardcoreSynelix::isGamemaster)
						.then(Commands.argument("cantidad", IntegerArgumentType.integer(1))
								.executes(HardcoreSynelix::setMaxLives)))
				.then(Commands.literal("tiemporegeneracion")
						.requires(HardcoreSynelix::isGamemaster)
						.then(Commands.argument("horas", IntegerArgumentType.integer(0))
								.executes(HardcoreSynelix::setRegenHours))));
	}

	private static boolean isGamemaster(CommandSourceStack source) {
		return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
	}

	/**
	 * Returns the player's life count as the command result.
	 */
	private static int checkOwnLives(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayer();
		if (player == null) {
			throw ERROR_NOT_A_PLAYER.create();
		}
		PlayerLivesData data = LivesManager.get(player.getUUID());
		String message;
		// With lives at or above the max, the count is shown as full and no countdown is shown,
		// even if a timer value is stored.
		if (data.lives >= HardcoreSynelixConfig.maxLives) {
			message = "Tenes §e" + data.lives + "§r/" + HardcoreSynelixConfig.maxLives + " vidas (al maximo).";
		} else if (data.nextRegenAt <= 0) {
			// Raising the max starts no timer, so there is no countdown to show.
			message = "Tenes §e" + data.lives + "§r/" + HardcoreSynelixConfig.maxLives + " vidas.";
		} else {
			// The deadline may have passed before the next tick check, so the remaining time is
			// floored at 0 instead of going negative.
			long remaining = Math.max(0, data.nextRegenAt - System.currentTimeMillis());
			message = "Tenes §e" + data.lives + "§r/" + HardcoreSynelixConfig.maxLives + " vidas. Proxima vida en "
					+ formatDuration(remaining) + ".";
		}
		context.getSource().sendSuccess(() -> Component.literal(message), false);
		return data.lives;
	}

	private static int setLives(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer target = EntityArgument.getPlayer(context, "jugador");
		int amount = IntegerArgumentType.getInteger(context, "cantidad");
		return applyLivesChange(context, target, amount, "ahora tiene");
	}

	/**
	 * The sum is clamped by applyLivesChange. Example with max 3: 2 + (-5) becomes 0, and 2 + 4
	 * becomes 3.
	 */
	private static int addLives(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer target = EntityArgument.getPlayer(context, "jugador");
		int delta = IntegerArgumentType.getInteger(context, "cantidad");
		PlayerLivesData data = LivesManager.get(target.getUUID());
		return applyLivesChange(context, target, data.lives + delta, "ahora tiene");
	}

	/**
	 * eliminated is cleared before applyLivesChange runs, so revive there returns false and only
	 * the pardon message is sent. The player is set to survival and made invulnerable whatever the
	 * current mode.
	 */
	private static int pardon(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer target = EntityArgument.getPlayer(context, "jugador");
		// Perdonar devuelve las vidas al máximo y vuelve al jugador a la partida,
		// pero sigue siendo hardcore: la siguiente muerte vuelve a quitarle una vida.
		LivesManager.get(target.getUUID()).eliminated = false;
		target.setGameMode(GameType.SURVIVAL);
		grantTemporaryInvulnerability(target);
		target.sendSystemMessage(Component.literal("§aTe perdonaron: volviste a la partida con las vidas al maximo."));
		return applyLivesChange(context, target, HardcoreSynelixConfig.maxLives, "fue perdonado, ahora tiene");
	}

	/**
	 * amount is clamped to 0..maxLives: with max 3, 7 becomes 3 and -2 becomes 0. Below the max,
	 * the timer restarts from now even if one was running. Setting 0 changes neither the game mode
	 * nor eliminated, because elimination happens only on the next respawn.
	 */
	private static int applyLivesChange(CommandContext<CommandSourceStack> context, ServerPlayer target, int amount, String verb) {
		int clamped = Math.max(0, Math.min(amount, HardcoreSynelixConfig.maxLives));
		PlayerLivesData data = LivesManager.get(target.getUUID());
		data.lives = clamped;
		data.nextRegenAt = clamped < HardcoreSynelixConfig.maxLives
				? System.currentTimeMillis() + HardcoreSynelixConfig.regenIntervalMillis
				: 0;
		if (revive(target, data)) {
			target.sendSystemMessage(Component.literal("§aVolviste a la partida."));
		}
		LivesManager.save();
		sync(target, data);
		context.getSource().sendSuccess(
				() -> Component.literal(target.getName().getString() + " " + verb + " " + clamped + " vidas."), true);
		return clamped;
	}

	/**
	 * Lowering the max cuts lives down to it, and anyone at the new max has the timer cleared.
	 * Raising the max starts no timer, so a player at the old max stays there until the next death
	 * starts one. Only online players are synced; offline players get the new values when they
	 * join.
	 */
	private static int setMaxLives(CommandContext<CommandSourceStack> context) {
		int newMax = IntegerArgumentType.getInteger(context, "cantidad");
		HardcoreSynelixConfig.maxLives = newMax;
		HardcoreSynelixConfig.save();

		// Ajusta las vidas de todos al nuevo máximo.
		for (Map.Entry<UUID, PlayerLivesData> entry : LivesManager.all().entrySet()) {
			PlayerLivesData data = entry.getValue();
			if (data.lives > newMax) {
				data.lives = newMax;
			}
			if (data.lives >= newMax) {
				data.nextRegenAt = 0;
			}
			ServerPlayer player = context.getSource().getServer().getPlayerList().getPlayer(entry.getKey());
			if (player != null) {
				sync(player, data);
			}
		}
		LivesManager.save();
		context.getSource().sendSuccess(
				() -> Component.literal("El maximo de vidas ahora es " + newMax + "."), true);
		return newMax;
	}

	private static int setRegenHours(CommandContext<CommandSourceStack> context) {
		int hours = IntegerArgumentType.getInteger(context, "horas");
		// The 60L factor makes the product long: 24 hours gives 86,400,000 ms. Timers already
		// running keep their deadlines, and the new interval applies only to timers set
		// afterwards. 0 hours means a life returns at each check while below the max.
		HardcoreSynelixConfig.regenIntervalMillis = hours * 60L * 60 * 1000;
		HardcoreSynelixConfig.save();
		context.getSource().sendSuccess(
				() -> Component.literal("Las vidas ahora se regeneran cada " + hours + " horas."), true);
		return hours;
	}

	/**
	 * Si el jugador seguía siendo espectador por quedarse en 0 vidas y ahora le quedan
	 * vidas (recuperación automática o por comando), vuelve a sobrevivir.
	 *
	 * @return true si se devolvió el modo de juego.
	 */
	private static boolean revive(ServerPlayer player, PlayerLivesData data) {
		if (data.eliminated && data.lives > 0) {
			data.eliminated = false;
			player.setGameMode(GameType.SURVIVAL);
			grantTemporaryInvulnerability(player);
			return true;
		}
		return false;
	}

	/** Protege al jugador que vuelve a la partida por unos segundos. */
	private static void grantTemporaryInvulnerability(ServerPlayer player) {
		player.getAbilities().invulnerable = true;
		player.onUpdateAbilities();
		INVULNERABLE_UNTIL.put(player.getUUID(), System.currentTimeMillis() + RESPAWN_INVULNERABLE_MILLIS);
	}

	/**
	 * Partial seconds are dropped. Example: 3,725,000 ms is 3725 s, shown as 1:02:05; 65,000 ms is
	 * shown as 1:05.
	 */
	private static String formatDuration(long millis) {
		long totalSeconds = millis / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%d:%02d", minutes, seconds);
	}

	/** Envía las vidas actuales al cliente. */
	public static void sync(ServerPlayer player, PlayerLivesData data) {
		ServerPlayNetworking.send(player, new LivesSyncPayload(
				data.lives, HardcoreSynelixConfig.maxLives, data.nextRegenAt));
	}

	/** Manda a todos las muertes acumuladas de cada jugador. */
	public static void broadcastDeathCounts(MinecraftServer server) {
		Map<UUID, Integer> deaths = new HashMap<>();
		for (Map.Entry<UUID, PlayerLivesData> entry : LivesManager.all().entrySet()) {
			deaths.put(entry.getKey(), entry.getValue().deaths);
		}
		DeathCountsSyncPayload payload = new DeathCountsSyncPayload(deaths);
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			ServerPlayNetworking.send(player, payload);
		}
	}

	/**
	 * Builds an identifier in this mod's namespace from the given path.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
