// Stand-in for Minecraft's buffer codecs: variable-length numbers (7 bits a byte, high bit = more) and maps.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.function.IntFunction;

public final class ByteBufCodecs {
	public static final StreamCodec<ByteBuf, Integer> VAR_INT =
			StreamCodec.of((buf, value) -> writeVar(buf, value & 0xFFFFFFFFL), buf -> (int) readVar(buf, 5));
	public static final StreamCodec<ByteBuf, Long> VAR_LONG =
			StreamCodec.of(ByteBufCodecs::writeVar, buf -> readVar(buf, 10));

	public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(IntFunction<? extends M> factory,
			StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec, int maxSize) {
		return StreamCodec.of((buf, map) -> {
			VAR_INT.encode(buf, map.size());
			map.forEach((key, value) -> {
				keyCodec.encode(buf, key);
				valueCodec.encode(buf, value);
			});
		}, buf -> {
			int size = VAR_INT.decode(buf);
			if (size < 0 || size > maxSize) {
				// Minecraft throws a DecoderException here; this stub throws
				// IllegalArgumentException.
				throw new IllegalArgumentException(size + " elements exceeded max size of: " + maxSize);
			}
			M map = factory.apply(size);
			for (int i = 0; i < size; i++) {
				map.put(keyCodec.decode(buf), valueCodec.decode(buf));
			}
			return map;
		});
	}

	private static void writeVar(ByteBuf buf, long value) {
		while ((value & ~0x7FL) != 0) {
			buf.writeByte((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		buf.writeByte((int) value);
	}

	private static long readVar(ByteBuf buf, int maxBytes) {
		long value = 0;
		for (int i = 0; i < maxBytes; i++) {
			byte b = buf.readByte();
			value |= (long) (b & 0x7F) << (7 * i);
			if ((b & 0x80) == 0) {
				return value;
			}
		}
		throw new IllegalArgumentException("Variable-length number longer than " + maxBytes + " bytes");
	}
}
