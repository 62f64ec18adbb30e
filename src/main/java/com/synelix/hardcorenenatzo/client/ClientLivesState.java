package com.synelix.hardcorenenatzo.client;

import com.synelix.hardcorenenatzo.HardcoreSynelixConfig;
import com.synelix.hardcorenenatzo.network.LivesSyncPayload;

/**
 * Cliente local de la información de vidas recibida desde el servidor.
 * Guarda el último estado sincronizado (vidas actuales, máximo, instante estimado de la siguiente vida) y
 * el momento en que una animación de "vida perdida" comienza a reproducirse, si procede.
 */
public final class ClientLivesState {
    private static volatile int lives = HardcoreSynelixConfig.maxLives;
    private static volatile int maxLives = HardcoreSynelixConfig.maxLives;
    private static volatile long nextRegenAt = 0L;
    /**
     * -1 means no life lost since startup; millisSinceLifeLost then returns Long.MAX_VALUE so the
     * animation is skipped.
     */
    private static volatile long lifeLostAt = -1L;
    private static volatile boolean initialized = false;

    private ClientLivesState() {
    }

    public static void update(LivesSyncPayload payload) {
        // The first sync only seeds state; without the initialized check, joining with fewer lives
        // than the config maximum would play the life-lost animation.
        if (initialized && payload.lives() < lives) {
            lifeLostAt = System.currentTimeMillis();
        }
        initialized = true;
        lives = payload.lives();
        maxLives = payload.maxLives();
        nextRegenAt = payload.nextRegenAt();
    }

    public static long millisSinceLifeLost() {
        if (lifeLostAt < 0L) {
            return Long.MAX_VALUE;
        }
        return System.currentTimeMillis() - lifeLostAt;
    }

    public static int lives() {
        return lives;
    }

    public static int maxLives() {
        return maxLives;
    }

    public static long millisUntilNextLife() {
        // A value of zero or less means no regeneration is pending, which the tab list shows as
        // lives at maximum.
        if (nextRegenAt <= 0L) {
            return 0L;
        }
        // Clamped at zero so a deadline that has passed before the next sync never gives a
        // negative countdown.
        return Math.max(0L, nextRegenAt - System.currentTimeMillis());
    }
}
