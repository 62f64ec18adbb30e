/*
 * Starts a Host test server and checks what reaches the client side: the lives and death counts
 * read through ClientLivesState and ClientDeathCounts, the heart and tab-list draw calls printed
 * by the "hud" and "tab" console lines, and the round trip of both sync payload codecs. Each test
 * gets a new world folder, but the client values are read through static calls and live for the
 * whole JVM. For that reason the lives test is pinned to run first by the order annotation.
 */
package com.synelix.hardcorenenatzo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synelix.hardcorenenatzo.client.ClientDeathCounts;
import com.synelix.hardcorenenatzo.client.ClientLivesState;
import com.synelix.hardcorenenatzo.network.DeathCountsSyncPayload;
import com.synelix.hardcorenenatzo.network.LivesSyncPayload;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/** The lives sync test runs first: it needs the first sync of this JVM. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientJobsTest {
	/**
	 * Prefix of each printed heart draw call; the rest of the line gives x, y, size and a hex
	 * color, for example "196 6 13x13 ffffffff".
	 */
	private static final String HEART = "blitSprite minecraft:hud/heart/hardcore_full ";

	/**
	 * JUnit makes a new empty folder for each test, so every Host starts a world with no saved
	 * config or lives file.
	 */
	@TempDir
	Path world;

	@Test
	@Order(1)
	void livesSyncAnimatesOnlyLossesAfterTheFirstSync() {
		// No server has synced yet, so this is the client's starting value; it holds only if no
		// earlier test in the JVM has synced.
		assertEquals(3, ClientLivesState.lives());
		Host host = new Host(world);
		// Max 2 is set before the join, so Alice starts with 2; the join sync is the first one, so
		// it is not treated as a loss and the loss timer stays at Long.MAX_VALUE.
		host.run("hardcorenenatzo maxvidas 2", "join Alice");
		assertEquals(2, ClientLivesState.lives());
		assertEquals(Long.MAX_VALUE, ClientLivesState.millisSinceLifeLost());

		// Going from 2 to 1 after the first sync counts as a loss, so the timer restarts near zero
		// and the next life is about 24 hours away, checked as over 23 for slack.
		host.run("die Alice");
		assertEquals(1, ClientLivesState.lives());
		assertTrue(ClientLivesState.millisSinceLifeLost() < 1_000);
		assertTrue(ClientLivesState.millisUntilNextLife() > 23 * 3_600_000L);
	}

	@Test
	void deathCountsReachTheClient() {
		Host host = new Host(world);
		// Bob's one death must read 1, and Alice, who never died, must read 0.
		host.run("join Alice", "join Bob", "die Bob");
		assertEquals(1, ClientDeathCounts.get(host.id("Bob")));
		assertEquals(0, ClientDeathCounts.get(host.id("Alice")));
	}

	@Test
	void hudHeartsSitBelowBossBarsAndHideWithTheList() throws Exception {
		Host host = new Host(world);
		host.run("join Alice");
		// Three full hearts 11 pixels apart (196, 207, 218) on y 6 for the default 3 lives.
		assertTrue(host.run("hud").startsWith(
				HEART + "196 6 13x13 ffffffff\n" + HEART + "207 6 13x13 ffffffff\n" + HEART + "218 6 13x13 ffffffff\n"));
		// After the death the third heart turns ff000000, and an 18x18 heart at 204, 71 follows
		// the row, so the frame is taken right away.
		host.run("die Alice");
		String frame = host.run("hud");
		assertTrue(frame.startsWith(HEART + "196 6 13x13 ffffffff\n" + HEART + "207 6 13x13 ffffffff\n"
				+ HEART + "218 6 13x13 ff000000\n" + HEART + "204 71 18x18 "), frame);
		host.run("join Bob");
		// With two players the tab list is drawn, and no heart may sit at y 6 in that frame.
		assertFalse(host.run("tab").contains(" 6 13x13 "));
		// After one second the 18x18 heart is gone from the frame, and the boss bar moves the row
		// from y 6 to y 35.
		Thread.sleep(1_000);
		host.run("bossbar Dragon");
		assertEquals(HEART + "196 35 13x13 ffffffff\n" + HEART + "207 35 13x13 ffffffff\n" + HEART + "218 35 13x13 ff000000\n",
				host.run("hud"));
	}

	@Test
	void tabListShowsDeathsAndNextLife() {
		Host host = new Host(world);
		host.run("join Alice");
		// Alone in single player no list is drawn, so the HUD hearts stay.
		assertTrue(host.run("tab").startsWith(HEART + "196 "));
		host.run("join Bob", "die Bob");
		// One row per player 9 pixels apart (y 10, 19) with a face and the death count as xN;
		// below them a band at y 29 holds three 9x9 hearts 8 pixels apart and the status text.
		assertEquals("face Alice 239 10 8x8\ntext \"x0\" 249 10 12x9 ffaaaaaa\n"
				+ "face Bob 239 19 8x8\ntext \"x1\" 249 19 12x9 ffaaaaaa\n"
				+ "fill 152 29 122x13 80000000\n"
				+ HEART + "153 31 9x9 ffffffff\n" + HEART + "161 31 9x9 ffffffff\n" + HEART + "169 31 9x9 ffffffff\n"
				+ "text \"Vidas al maximo\" 183 32 90x9 ffffffff\n", host.run("tab"));

		// A score objective in the list widens each row, so the deaths move right.
		Scoreboard scoreboard = Minecraft.getInstance().level.getScoreboard();
		// A list objective with a score moves each face from x 239 to 257.
		Objective objective = new Objective(ObjectiveCriteria.RenderType.INTEGER);
		scoreboard.setDisplayObjective(DisplaySlot.LIST, objective);
		scoreboard.setScore(new ScoreHolder("Bob"), objective, 12345);
		assertTrue(host.run("tab").startsWith("face Alice 257 10 8x8\n"));

		// A header from the server moves the rows down, and a footer moves the band below it.
		host.run("header Bienvenidos", "footer Hardcore");
		// The header moves the first row from y 10 to 20, and with the footer the band moves from
		// y 29 to 49.
		String frame = host.run("tab");
		assertTrue(frame.startsWith("face Alice 257 20 8x8\n") && frame.contains("\nfill 152 49 "), frame);
	}

	@Test
	void payloadCodecsRoundTripAndCapTheDeathMap() {
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
		// A negative lives value and a long too big for an int must both come back unchanged.
		LivesSyncPayload lives = new LivesSyncPayload(-1, 300, 1_797_000_000_000L);
		LivesSyncPayload.CODEC.encode(buf, lives);
		assertEquals(lives, LivesSyncPayload.CODEC.decode(buf));

		// 4097 entries, 0 through 4096, which the decoder must refuse.
		Map<UUID, Integer> deaths = new HashMap<>();
		for (int i = 0; i <= 4096; i++) {
			deaths.put(UUID.randomUUID(), i);
		}
		// Both payloads share one buffer, so the one-entry map is read back first and the next
		// decode starts at the big map; encoding the big map does not throw, only decoding does.
		DeathCountsSyncPayload.CODEC.encode(buf, new DeathCountsSyncPayload(Map.of(UUID.randomUUID(), 7)));
		assertEquals(1, DeathCountsSyncPayload.CODEC.decode(buf).deaths().size());
		DeathCountsSyncPayload.CODEC.encode(buf, new DeathCountsSyncPayload(deaths));
		assertThrows(IllegalArgumentException.class, () -> DeathCountsSyncPayload.CODEC.decode(buf));
	}
}
