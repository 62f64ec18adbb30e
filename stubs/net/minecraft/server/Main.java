// Stand-in for the start: what the Fabric Loader and the server do, with a console on standard input.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class Main {
	private static boolean modsLoaded;

	public static void main(String[] args) throws InterruptedException {
		MinecraftServer server = start(Path.of(args.length > 0 ? args[0] : "world"));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread console = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (IOException e) {
				System.out.println("error: " + e);
			}
			lines.add("stop");
		});
		console.setDaemon(true);
		console.start();
		while (server.isRunning()) {
			long next = System.currentTimeMillis() + 50;
			server.tick();
			for (String line = lines.poll(); line != null && server.isRunning(); line = lines.poll()) {
				try {
					server.handleConsoleInput(line);
				} catch (RuntimeException e) {
					System.out.println("error: " + e);
				}
			}
			Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
		}
	}

	public static MinecraftServer start(Path world) {
		if (!modsLoaded) {
			modsLoaded = true;
			try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
				JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
				for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
					((ModInitializer) create(entrypoint)).onInitialize();
				}
				// Client entrypoints run in the same process as the main ones; Fabric Loader runs
				// them only on a client, never on a dedicated server.
				for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
					((ClientModInitializer) create(entrypoint)).onInitializeClient();
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return new MinecraftServer(world);
	}

	private static Object create(JsonElement entrypoint) {
		try {
			// Only a plain class name works here; Fabric Loader also accepts member references
			// written Class::member and object entries with an adapter.
			return Class.forName(entrypoint.getAsString()).getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot load entrypoint " + entrypoint, e);
		}
	}
}
