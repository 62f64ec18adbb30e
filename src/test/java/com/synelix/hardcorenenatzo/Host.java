/*
 * Test harness that starts a server on one world folder and feeds it console lines. run and after
 * both go through capture, which swaps System.out only while the action runs and returns what was
 * printed. restart stops the server with the "stop" line and starts a new one on the same folder.
 * config writes config.json before a Host is built, and saved and file read the mod's files back
 * from the hardcorenenatzo folder.
 */
package com.synelix.hardcorenenatzo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/** Arranca el servidor de prueba en una carpeta y le pasa lineas de consola, devolviendo lo impreso. */
final class Host {
	final Path world;
	MinecraftServer server;

	Host(Path world) {
		this.world = world;
		server = Main.start(world);
	}

	String run(String... lines) {
		return capture(() -> {
			for (String line : lines) {
				server.handleConsoleInput(line);
			}
		});
	}

	/** Espera y despues corre un segundo de ticks, asi el chequeo de cada 20 ticks pasa una vez. */
	String after(long millis) throws InterruptedException {
		Thread.sleep(millis);
		return capture(() -> {
			for (int i = 0; i < 20; i++) {
				server.tick();
			}
		});
	}

	static void config(Path world, String json) throws IOException {
		Files.createDirectories(world.resolve("hardcorenenatzo"));
		Files.writeString(world.resolve("hardcorenenatzo").resolve("config.json"), json);
	}

	void restart() {
		run("stop");
		server = Main.start(world);
	}

	UUID id(String name) {
		return server.getPlayerList().getPlayerByName(name).getUUID();
	}

	String file(String name) throws IOException {
		return Files.readString(world.resolve("hardcorenenatzo").resolve(name));
	}

	Map<UUID, PlayerLivesData> saved() throws IOException {
		// The TypeToken keeps the map's generic types, so Gson reads the keys back as UUIDs.
		return new Gson().fromJson(file("lives.json"), new TypeToken<Map<UUID, PlayerLivesData>>() {}.getType());
	}

	private static String capture(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			action.run();
		} finally {
			// Restored in finally so a throwing action cannot leave System.out redirected for
			// later tests.
			System.setOut(out);
		}
		String text = printed.toString(StandardCharsets.UTF_8);
		// Echoes the captured text to the real output so it still shows in test logs.
		out.print(text);
		return text;
	}
}
