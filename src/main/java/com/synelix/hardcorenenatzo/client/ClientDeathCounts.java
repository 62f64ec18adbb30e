package com.synelix.hardcorenenatzo.client;

import com.synelix.hardcorenenatzo.network.DeathCountsSyncPayload;

import java.util.Map;
import java.util.UUID;

/** Client-side cache of UUID to death count. Received from {@code DeathCountsSyncPayload}. */
public final class ClientDeathCounts {
    /**
     * Replaced whole on each sync and never mutated, so readers on any thread see either the old
     * or the new map, not a partial one.
     */
    private static volatile Map<UUID, Integer> deaths = Map.of();

    private ClientDeathCounts() {
    }

    public static void update(DeathCountsSyncPayload payload) {
        deaths = payload.deaths();
    }

    /** 0 for players we have no entry for. */
    public static int get(UUID uuid) {
        Integer value = deaths.get(uuid);
        return value == null ? 0 : value;
    }
}
