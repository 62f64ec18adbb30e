/*
 * Checks the server side of the mod on a Host test server: registration of the join listener, both
 * payload codecs and the HUD elements, reading and writing config.json, the starting lives on
 * join, and each hardcorenenatzo subcommand with its clamps, permissions and errors. Assertions
 * read the console output, LivesManager records, the saved lives.json and the static fields of
 * HardcoreSynelixConfig. ClientLivesState shows what the client was last sent.
 */
package com.synelix.hardcorenenatzo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synelix.hardcorenenatzo.client.ClientLivesState;
import com.synelix.hardcorenenatzo.network.DeathCountsSyncPayload;
import com.synelix.hardcorenenatzo.network.LivesSyncPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.server.Main;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;

class ServerJobsTest {
	@TempDir
	Path world;

	@Test
	void loadRunsEntrypointsOnceAndRegistersEverything() {
		Host host = new Host(world);
		// A second Main.start in the same test must not register the join listener again; exactly
		// one is expected.
		Main.start(world);
		assertEquals(1, ServerPlayerEvents.JOIN.listeners().size());
		// codec throws for a type that was never registered, so these calls prove both payloads
		// are registered.
		PayloadTypeRegistry.clientboundPlay().codec(LivesSyncPayload.TYPE);
		PayloadTypeRegistry.clientboundPlay().codec(DeathCountsSyncPayload.TYPE);
		List<String> hud = HudElementRegistry.elements().stream().map(element -> element.getKey().toString()).toList();
		// The tab element must sit right after the vanilla player list, and the lives HUD must
		// come last.
		assertEquals(List.of("minecraft:player_list", "hardcorenenatzo:lives_tab_hud", "hardcorenenatzo:lives_hud"), hud);
		// From the console, the own-status form without a name is refused because it needs a
		// player.
		assertEquals("error: Este comando solo lo puede usar un jugador.\n", host.run("hardcorenenatzo vidas"));
	}

	@Test
	void worldStartReadsConfigOrDefaultsAndTurnsOnImmediateRespawn() throws Exception {
		Host host = new Host(world);
		assertTrue(host.server.getGameRules().getBoolean(GameRules.IMMEDIATE_RESPAWN));
		assertEquals(3, HardcoreSynelixConfig.maxLives);
		assertEquals(24 * 3_600_000L, HardcoreSynelixConfig.regenIntervalMillis);

		// A hand-edited max below 1 is raised to 1; a missing field keeps its default.
		host.run("stop");
		// maxLives 0 is raised to 1, and regenIntervalMillis, missing from the file, stays at 24
		// hours (86 400 000 ms).
		Host.config(world, "{\"maxLives\": 0}");
		new Host(world).run("stop");
		assertEquals(1, HardcoreSynelixConfig.maxLives);
		assertEquals(24 * 3_600_000L, HardcoreSynelixConfig.regenIntervalMillis);

		// Broken files are logged and the world starts on defaults.
		Host.config(world, "{\"maxLives\": ");
		Files.writeString(world.resolve("hardcorenenatzo").resolve("lives.json"), "{\"");
		new Host(world).run("join Alice");
		assertEquals(3, ClientLivesState.lives());
	}

	@Test
	void joinStartsAtMaxLivesAndSyncsTheClient() {
		Host host = new Host(world);
		// The max is raised to 5 before the join, so Alice starts at 5, and the client gets both
		// lives and max.
		host.run("hardcorenenatzo maxvidas 5", "join Alice");
		assertEquals(5, LivesManager.get(host.id("Alice")).lives);
		assertEquals(5, ClientLivesState.lives());
		assertEquals(5, ClientLivesState.maxLives());
	}

	@Test
	void ownStatusShowsLivesAndCountdown() throws Exception {
		// 90 000 ms is 1:30, so after losing one life the countdown reads 1:2x or 1:3x, which
		// allows a few seconds of delay.
		Host.config(world, "{\"regenIntervalMillis\": 90000}");
		Host host = new Host(world);
		host.run("join Alice");
		assertEquals("[Alice] Tenes §e3§r/3 vidas (al maximo).\n", host.run("as Alice hardcorenenatzo vidas"));
		host.run("hardcorenenatzo agregar Alice -1");
		assertTrue(host.run("as Alice hardcorenenatzo vidas").matches("\\[Alice] Tenes §e2§r/3 vidas\\. Proxima vida en 1:[23]\\d\\.\n"));
		// Setting lives restarts the timer at the new 2 hours, so the countdown shows an hours
		// field, 2:00:00 or just under.
		host.run("hardcorenenatzo tiemporegeneracion 2", "hardcorenenatzo vidas Alice 1");
		assertTrue(host.run("as Alice hardcorenenatzo vidas").matches("(?s).*Proxima vida en (2:00:00|1:59:5\\d)\\..*"));
	}

	@Test
	void setLivesClampsResetsTimerAndRevives() throws Exception {
		Host host = new Host(world);
		host.run("join Bob");
		// 7 is above the max of 3, so Bob gets 3, and being at max clears nextRegenAt to 0.
		assertTrue(host.run("hardcorenenatzo vidas Bob 7").contains("Bob ahora tiene 3 vidas."));
		assertEquals(0, LivesManager.get(host.id("Bob")).nextRegenAt);

		// At 0 lives the death eliminates Bob; setting 2 brings him back to survival with a new
		// timer about 24 hours away.
		host.run("hardcorenenatzo vidas Bob 0", "die Bob");
		assertEquals(GameType.SPECTATOR, host.server.getPlayerList().getPlayerByName("Bob").gameMode());
		String out = host.run("hardcorenenatzo vidas Bob 2");
		assertTrue(out.contains("[Bob] §aVolviste a la partida."));
		assertEquals(GameType.SURVIVAL, host.server.getPlayerList().getPlayerByName("Bob").gameMode());
		PlayerLivesData saved = host.saved().get(host.id("Bob"));
		assertEquals(2, saved.lives);
		assertFalse(saved.eliminated);
		assertTrue(saved.nextRegenAt > System.currentTimeMillis() + 23 * 3_600_000L);
		assertEquals(2, ClientLivesState.lives());
	}

	@Test
	void addLivesClampsToZeroAndMax() {
		Host host = new Host(world);
		host.run("join Bob");
		// 3 - 2 = 1; -1000 stops at 0; +1000 stops at the max of 3.
		assertTrue(host.run("hardcorenenatzo agregar Bob -2").contains("Bob ahora tiene 1 vidas."));
		assertTrue(host.run("hardcorenenatzo agregar Bob -1000").contains("Bob ahora tiene 0 vidas."));
		assertTrue(host.run("hardcorenenatzo agregar Bob 1000").contains("Bob ahora tiene 3 vidas."));
	}

	@Test
	void pardonGivesMaxLivesSurvivalAndInvulnerability() {
		Host host = new Host(world);
		// Bob is eliminated under max 1, and the max is raised to 2 first, so the pardon gives the
		// current max of 2.
		host.run("hardcorenenatzo maxvidas 1", "join Bob", "die Bob", "hardcorenenatzo maxvidas 2");
		String out = host.run("hardcorenenatzo perdonar Bob");
		assertTrue(out.contains("[Bob] §aTe perdonaron: volviste a la partida con las vidas al maximo."));
		assertTrue(out.contains("Bob fue perdonado, ahora tiene 2 vidas."));
		assertEquals("Bob: survival, invulnerable\n", host.run("list"));
		assertFalse(LivesManager.get(host.id("Bob")).eliminated);
	}

	@Test
	void maxLivesIsSavedAndCutsEveryone() throws Exception {
		Host host = new Host(world);
		host.run("join Alice");
		// Lowering the max to 2 cuts Alice's 3 lives to 2 in lives.json and updates the client's
		// max.
		assertEquals("El maximo de vidas ahora es 2.\n", host.run("hardcorenenatzo maxvidas 2"));
		assertTrue(host.file("config.json").contains("\"maxLives\": 2"));
		assertEquals(2, host.saved().get(host.id("Alice")).lives);
		assertEquals(2, ClientLivesState.maxLives());
	}

	@Test
	void regenTimeIsSavedInConfig() throws Exception {
		Host host = new Host(world);
		// 2 hours is saved as 2 × 3 600 000 = 7 200 000 ms.
		assertEquals("Las vidas ahora se regeneran cada 2 horas.\n", host.run("hardcorenenatzo tiemporegeneracion 2"));
		assertTrue(host.file("config.json").contains("\"regenIntervalMillis\": 7200000"));
	}

	@Test
	void gamemasterCommandsAndBadInputAreRefused() {
		Host host = new Host(world);
		host.run("join Alice", "join Bob");
		// For a non-operator these subcommands are not in the tree at all, so the dispatcher gives
		// its generic unknown-command error, while the own-status form still works.
		for (String command : List.of("agregar Alice 1", "vidas Alice 1", "perdonar Alice", "maxvidas 5", "tiemporegeneracion 1")) {
			assertEquals("[Bob] error: Unknown or incomplete command\n", host.run("as Bob hardcorenenatzo " + command));
		}
		assertTrue(host.run("as Bob hardcorenenatzo vidas").startsWith("[Bob] Tenes"));
		host.run("op Bob");
		assertTrue(host.run("as Bob hardcorenenatzo maxvidas 5").contains("[Bob] El maximo de vidas ahora es 5."));

		// Out-of-range numbers, non-numeric text and unknown names are refused, and none of them
		// changes the max of 5 set by Bob.
		assertEquals("error: Integer must be at least 1, found 0\n", host.run("hardcorenenatzo maxvidas 0"));
		assertEquals("error: Integer must be at most 1000, found 1001\n", host.run("hardcorenenatzo agregar Bob 1001"));
		assertEquals("error: Expected an integer, found dos\n", host.run("hardcorenenatzo vidas Bob dos"));
		assertEquals("error: No player was found\n", host.run("hardcorenenatzo perdonar Nobody"));
		assertEquals(5, HardcoreSynelixConfig.maxLives);
	}

	@Test
	void everythingSurvivesARestart() {
		Host host = new Host(world);
		// Bob dies with 2 lives and keeps 1; Alice is set to 0 and dies, so she is eliminated with
		// one death. The restart must keep these along with max 2 and the 5-hour interval (18 000
		// 000 ms).
		host.run("hardcorenenatzo maxvidas 2", "hardcorenenatzo tiemporegeneracion 5", "join Alice", "join Bob",
				"die Bob", "hardcorenenatzo vidas Alice 0", "die Alice");
		host.restart();
		host.run("join Alice", "join Bob");
		PlayerLivesData alice = LivesManager.get(host.id("Alice"));
		assertEquals(Map.of("lives", 0, "deaths", 1, "eliminated", true),
				Map.of("lives", alice.lives, "deaths", alice.deaths, "eliminated", alice.eliminated));
		assertEquals(1, LivesManager.get(host.id("Bob")).lives);
		assertEquals(2, HardcoreSynelixConfig.maxLives);
		assertEquals(5 * 3_600_000L, HardcoreSynelixConfig.regenIntervalMillis);
	}
}
