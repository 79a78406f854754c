package com.startapp.android.publish.simple.bloom;

import java.nio.ByteBuffer;

/*
	 * This class is written around the 64-bit Murmur hash algorithm. The
	 * function returns a 64-bit signed integer.
	 */
public class MurmurHash {
	/*
	 * This function will generate a long hash value for the bytes of the
	 * buffer in the given range.
	 */
	public static long hash(ByteBuffer buf, int offset, int length, long seed) {
		final long m = 0xc6a4a7935bd1e995L; // Mixing multiplier
		final int r = 47; // The shift value for the right logic shift.

		// Operator precedence makes this (seed & 0xffffffff) ^ (length * m), so only the low 32
		// bits of the seed count.
		long h = seed & 0xffffffffl ^ length * m; // Initial value from the
													// seed and the length.

		int length8 = length >> 3; // Number of 8-byte blocks to be hashed.

		for (int i = 0; i < length8; i++) {
			// Each block is assembled little-endian from absolute indexes starting at offset,
			// independent of the buffer's position.
			final int i8 = offset + (i << 3); // (i << 3) == (i * 8) | Get
												// the next 8 bytes to hash.

			long k = (buf.get(i8)&0xffL)
					+ ((buf.get(i8 + 1)&0xffL) << 8)
					+ ((buf.get(i8 + 2)&0xffL) << 16)
					+ ((buf.get(i8 + 3)&0xffL) << 24) 
					+ ((buf.get(i8 + 4)&0xffL) << 32)
					+ ((buf.get(i8 + 5)&0xffL) << 40) 
					+ ((buf.get(i8 + 6)&0xffL) << 48)
					+ ((buf.get(i8 + 7)&0xffL) << 56);

			k *= m; // The actual encoding step.
			k ^= k >>> r;
			k *= m;

			h ^= k;// Saving the next value in h to be xored with the results of
					// the
					// next block.
			h *= m;// Saving the results of the block encoding
		}

		// Encoding the remaining 1 to 7 bytes; these are mixed in
		// sign-extended.
		switch (length & 7) {
		// The cases fall through on purpose, so a 3-byte tail mixes bytes 2, 1 and 0 and then
		// multiplies once in case 1.
		case 7:
			h ^= (long) buf.get(offset + length - (length & 7) + 6) << 48;
		case 6:
			h ^= (long) buf.get(offset + length - (length & 7) + 5) << 40;
		case 5:
			h ^= (long) buf.get(offset + length - (length & 7) + 4) << 32;
		case 4:
			h ^= (long) buf.get(offset + length - (length & 7) + 3) << 24;
		case 3:
			h ^= (long) buf.get(offset + length - (length & 7) + 2) << 16;
		case 2:
			h ^= (long) buf.get(offset + length - (length & 7) + 1) << 8;
		case 1:
			h ^= buf.get(offset + length - (length & 7));
			h *= m;
		}

		// Final mixing of the hash value
		h ^= h >>> r;
		h *= m;
		h ^= h >>> r;
		return h;
	}
}
