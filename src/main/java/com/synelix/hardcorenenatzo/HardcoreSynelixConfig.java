/*
 * Holds the max lives and the regen interval as static fields that the rest of the mod reads and
 * writes directly. LivesManager.load calls load at server start. load points savePath at the
 * world's config.json, resets both values to their defaults, then replaces them with what the file
 * holds. The commands call save after changing a value, and save writes both values back. Until
 * load has run, save writes nothing.
 */
package com.synelix.hardcorenenatzo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Ajustes del mod que se pueden cambiar en juego con comandos (persisten por mundo).
 */
public final class HardcoreSynelixConfig {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private static final int DEFAULT_MAX_LIVES = 3;
	/** Una vida se recupera por día (en milisegundos). */
	private static final long DEFAULT_REGEN_INTERVAL_MILLIS = 24L * 60 * 60 * 1000;

	/** Cantidad máxima de vidas que puede tener cada jugador. */
	public static int maxLives = DEFAULT_MAX_LIVES;
	/** Milisegundos que tarda en regenerarse una vida. */
	public static long regenIntervalMillis = DEFAULT_REGEN_INTERVAL_MILLIS;

	/**
	 * Null until load sets it for the current world. save checks it and returns early.
	 */
	private static Path savePath;

	private HardcoreSynelixConfig() {
	}

	/**
	 * Serialized form of the settings. Its field defaults stay in place for any key missing from
	 * the JSON.
	 */
	private static class Data {
		int maxLives = DEFAULT_MAX_LIVES;
		long regenIntervalMillis = DEFAULT_REGEN_INTERVAL_MILLIS;
	}

	public static void load(MinecraftServer server) {
		savePath = server.getWorldPath(LevelResource.ROOT).resolve("hardcorenenatzo").resolve("config.json");
		// Resetting first means a world without a config file doesn't keep the previous world's
		// values.
		maxLives = DEFAULT_MAX_LIVES;
		regenIntervalMillis = DEFAULT_REGEN_INTERVAL_MILLIS;
		if (!Files.exists(savePath)) {
			return;
		}
		try (Reader reader = Files.newBufferedReader(savePath, StandardCharsets.UTF_8)) {
			Data data = GSON.fromJson(reader, Data.class);
			// Gson returns null for an empty file, which leaves the defaults.
			if (data != null) {
				// Clamped to the same floors as the commands: at least 1 life, and no negative
				// interval.
				maxLives = Math.max(1, data.maxLives);
				regenIntervalMillis = Math.max(0, data.regenIntervalMillis);
			}
		} catch (IOException | JsonParseException e) {
			HardcoreSynelix.LOGGER.error("No se pudo cargar la configuracion", e);
		}
	}

	public static void save() {
		if (savePath == null) {
			return;
		}
		Data data = new Data();
		data.maxLives = maxLives;
		data.regenIntervalMillis = regenIntervalMillis;
		try {
			// The world's mod folder may not exist yet, so it is created before writing.
			Files.createDirectories(savePath.getParent());
			try (Writer writer = Files.newBufferedWriter(savePath, StandardCharsets.UTF_8)) {
				GSON.toJson(data, writer);
			}
		} catch (IOException e) {
			HardcoreSynelix.LOGGER.error("No se pudo guardar la configuracion", e);
		}
	}
}
