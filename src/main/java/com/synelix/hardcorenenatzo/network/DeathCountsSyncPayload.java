/*
 * Wraps a UUID-to-integer map as a custom network payload, with a codec for its wire form and a
 * type id for registration and dispatch.
 */
package com.synelix.hardcorenenatzo.network;

import com.synelix.hardcorenenatzo.HardcoreSynelix;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record DeathCountsSyncPayload(Map<UUID, Integer> deaths) implements CustomPacketPayload {

    public static final Type<DeathCountsSyncPayload> TYPE =
            new Type<>(HardcoreSynelix.id("death_counts_sync"));

    /**
     * Writes the entry count, then each UUID as two longs and each value as a VarInt; decoding
     * builds a HashMap and fails above 4096 entries.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DeathCountsSyncPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.map(HashMap::new, UUIDUtil.STREAM_CODEC, ByteBufCodecs.VAR_INT, 4096),
            DeathCountsSyncPayload::deaths,
            DeathCountsSyncPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
