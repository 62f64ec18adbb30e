/*
 * Keeps every player's PlayerLivesData in one in-memory map keyed by UUID, stored as lives.json in
 * the world folder. load runs at server start: it loads the config first, then replaces the map
 * with the file's contents. get creates missing entries on demand. all returns the live map
 * itself, which callers change directly before calling save, and save writes the whole map.
 */
package com.synelix.hardcorenenatzo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Guarda las vidas de cada jugador en un JSON dentro de la carpeta del mundo.
 */
public final class LivesManager {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * The TypeToken keeps the generic type, so Gson reads the keys back as UUIDs and the values as
	 * PlayerLivesData.
	 */
	private static final Type MAP_TYPE = new TypeToken<HashMap<UUID, PlayerLivesData>>() {}.getType();
	private static final Map<UUID, PlayerLivesData> DATA = new HashMap<>();
	private static Path savePath;

	private LivesManager() {
	}

	public static void load(MinecraftServer server) {
		// The config is loaded first, so entries created by get use the loaded max.
		HardcoreSynelixConfig.load(server);
		savePath = server.getWorldPath(LevelResource.ROOT).resolve("hardcorenenatzo").resolve("lives.json");
		// Clearing first stops one world's players from carrying into another.
		DATA.clear();
		if (!Files.exists(savePath)) {
			return;
		}
		try (Reader reader = Files.newBufferedReader(savePath, StandardCharsets.UTF_8)) {
			Map<UUID, PlayerLivesData> loaded = GSON.fromJson(reader, MAP_TYPE);
			// Gson returns null for an empty file. In that case, and on any read error, the map
			// stays empty and players get fresh full-lives entries.
			if (loaded != null) {
				DATA.putAll(loaded);
			}
		} catch (IOException | JsonParseException e) {
			HardcoreSynelix.LOGGER.error("No se pudieron cargar las vidas guardadas", e);
		}
	}

	public static void save() {
		if (savePath == null) {
			return;
		}
		try {
			Files.createDirectories(savePath.getParent());
			try (Writer writer = Files.newBufferedWriter(savePath, StandardCharsets.UTF_8)) {
				// The whole map is rewritten on every save, replacing the file's previous
				// contents.
				GSON.toJson(DATA, MAP_TYPE, writer);
			}
		} catch (IOException e) {
			HardcoreSynelix.LOGGER.error("No se pudieron guardar las vidas", e);
		}
	}

	/** Obtiene los datos de un jugador, creándolos con el tope actual si no existen. */
	public static PlayerLivesData get(UUID uuid) {
		// A new entry starts at the current max with no timer, not eliminated, and 0 deaths.
		return DATA.computeIfAbsent(uuid, id -> new PlayerLivesData(HardcoreSynelixConfig.maxLives, 0));
	}

	/**
	 * Returns the backing map itself, so changes made by callers reach the next save.
	 */
	public static Map<UUID, PlayerLivesData> all() {
		return DATA;
	}
}
