/*
 * Sends three numbers as one custom network payload, encoded in the record's field order, so both
 * ends must read them in that same order.
 */
package com.synelix.hardcorenenatzo.network;

import com.synelix.hardcorenenatzo.HardcoreSynelix;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Carries the current lives, the maximum lives and the time at which the
 * next regeneration happens.
 */
public record LivesSyncPayload(int lives, int maxLives, long nextRegenAt) implements CustomPacketPayload {

    public static final Type<LivesSyncPayload> TYPE =
            new Type<>(HardcoreSynelix.id("lives_sync"));

    /**
     * VarInt and VarLong use fewer bytes for small non-negative values; a negative value takes the
     * full five or ten bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LivesSyncPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, LivesSyncPayload::lives,
            ByteBufCodecs.VAR_INT, LivesSyncPayload::maxLives,
            ByteBufCodecs.VAR_LONG, LivesSyncPayload::nextRegenAt,
            LivesSyncPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
