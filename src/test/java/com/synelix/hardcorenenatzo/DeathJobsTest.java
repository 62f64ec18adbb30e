/*
 * Checks what a death does on a Host test server: a totem saves the player, a death with lives
 * left costs one life and gives a short spectator pass and then a few seconds of invulnerability,
 * and running out of lives turns the player into a spectator. It also covers regeneration and what
 * rejoining and restarting keep. Time moves only through Host.after, which sleeps and then runs 20
 * ticks, and results are read from the printed output, the "list" line and the saved lives.json.
 */
package com.synelix.hardcorenenatzo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeathJobsTest {
	/**
	 * Each test gets a new empty world folder, so no lives or config carry over.
	 */
	@TempDir
	Path world;

	@Test
	void deathWithLivesLeftGivesAShortSpectatorPass() throws Exception {
		Host host = new Host(world);
		// The totem is used up by the first death, so only the second one costs a life.
		host.run("join Alice", "totem Alice");
		assertEquals("Alice is saved by a totem of undying\n", host.run("die Alice"));
		String out = host.run("die Alice");
		assertTrue(out.contains("[Alice] §cPerdiste una vida. Te quedan §e2§c/3 vidas."));
		assertTrue(out.contains("[Alice] ClientboundSetTitleTextPacket[text=§4§l¡PERDISTE UNA VIDA!]"));
		assertTrue(out.contains("[Alice] ClientboundSetSubtitleTextPacket[text=§cTe quedan §e2§c/3 vidas]"));
		PlayerLivesData saved = host.saved().get(host.id("Alice"));
		assertEquals(2, saved.lives);
		assertEquals(1, saved.deaths);
		// The next life is due about 24 hours after the death; 23 hours leaves slack.
		assertTrue(saved.nextRegenAt > System.currentTimeMillis() + 23 * 3_600_000L);
		assertEquals("Alice: spectator, invulnerable\n", host.run("list"));

		// By 1 s the pass has not ended; by about 3.5 s (1 + 2.5) Alice is back in survival and
		// still invulnerable, so a new death does nothing, and by about 6.7 s the invulnerability
		// is gone.
		assertEquals("", host.after(1_000));
		assertEquals("[Alice] §aVolviste a la partida.\n", host.after(2_500));
		assertEquals("Alice: survival, invulnerable\n", host.run("list"));
		assertEquals("Alice takes no damage\n", host.run("die Alice"));
		host.after(3_200);
		assertEquals("Alice: survival\n", host.run("list"));
	}

	@Test
	void lastLifeOrZeroEliminatesAndStillCountsTheDeath() throws Exception {
		Host host = new Host(world);
		// With max 1, Alice's only life goes; Bob is set to 0 before dying. Both ways must
		// eliminate and still count the death.
		host.run("hardcorenenatzo maxvidas 1", "join Alice", "join Bob", "hardcorenenatzo vidas Bob 0");
		String out = host.run("die Alice", "die Bob");
		assertTrue(out.contains("[Alice] §4Te quedaste sin vidas. Ahora sos espectador hasta que recuperes una vida."));
		assertTrue(out.contains("[all] §4¡Alice se quedo sin vidas y ahora es espectador!"));
		assertTrue(out.contains("[all] §4¡Bob se quedo sin vidas y ahora es espectador!"));
		for (String name : new String[] {"Alice", "Bob"}) {
			PlayerLivesData saved = host.saved().get(host.id(name));
			assertEquals(0, saved.lives);
			assertEquals(1, saved.deaths);
			assertTrue(saved.eliminated);
		}
		// An eliminated player takes no damage and no pass ever ends, so after 3.5 s both stay
		// spectators.
		assertEquals("Alice takes no damage\n", host.run("die Alice"));
		assertEquals("", host.after(3_500));
		assertEquals("Alice: spectator, invulnerable\nBob: spectator, invulnerable\n", host.run("list"));
	}

	@Test
	void regenerationRevivesOnlinePlayersAndOfflineOnesOnJoin() throws Exception {
		Host host = new Host(world);
		// An interval of 0 hours makes a life due at once, and after(0) runs the 20 ticks that
		// include the check.
		host.run("hardcorenenatzo tiemporegeneracion 0", "hardcorenenatzo maxvidas 1", "join Carol", "join Dave",
				"die Carol", "die Dave", "leave Dave");
		// Carol is online and comes back at once; Dave is offline, so he stays the one eliminated
		// record until he joins.
		assertEquals("[Carol] §aRecuperaste una vida y volviste a la partida.\n", host.after(0));
		assertEquals("Carol: survival, invulnerable\n", host.run("list"));
		assertEquals(1, host.saved().values().stream().filter(data -> data.eliminated).count());

		host.run("join Dave");
		assertEquals("Carol: survival, invulnerable\nDave: survival, invulnerable\n", host.run("list"));
		assertTrue(host.saved().values().stream().allMatch(data -> data.lives == 1 && !data.eliminated));
	}

	@Test
	void rejoinKeepsEliminatedPlayersOutAndEndsPassesAndInvulnerability() throws Exception {
		Host host = new Host(world);
		// Alice is set to 1 of 2 lives and dies, so she has 0; leaving, rejoining and restarting
		// must all keep her out.
		host.run("hardcorenenatzo maxvidas 2", "join Alice", "join Bob", "hardcorenenatzo vidas Alice 1", "die Alice",
				"leave Alice", "join Alice");
		host.restart();
		// Carol leaves while invulnerable from the pardon, and Bob leaves during his pass after
		// dying with 2 lives. After 4 s and a rejoin, both must be in plain survival with no pass
		// or invulnerability left.
		host.run("join Alice", "join Bob", "join Carol", "hardcorenenatzo perdonar Carol", "leave Carol", "die Bob", "leave Bob");
		host.after(4_000);
		host.run("join Bob", "join Carol");
		host.after(0);
		assertEquals("Alice: spectator, invulnerable\nBob: survival\nCarol: survival\n", host.run("list"));
	}
}
