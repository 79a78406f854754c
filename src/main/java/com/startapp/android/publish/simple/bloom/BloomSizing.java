package com.startapp.android.publish.simple.bloom;

/**
 * Picks the bits per element and the hash count of a filter from the usual Bloom filter formulas:
 * m/n = -ln(p) / (ln 2)^2 bits per element and k = (m/n) ln 2 hashes, for a false positive
 * probability p.
 */
public class BloomSizing {

	/** Bits that PagedBitSet adds on top of the elements' bits. */
	private static final long EXCESS = 20;

	public static class Sizing {
		public final int hashCount;
		public final int bitsPerItem;

		Sizing(int hashCount, int bitsPerItem) {
			this.hashCount = hashCount;
			this.bitsPerItem = bitsPerItem;
		}
	}

	/**
	 * The most bits per element that a filter of numElements may take while its bit count stays
	 * within an int.
	 */
	public static long bitsFor(long numElements) {
		return Math.max(1, (Integer.MAX_VALUE - EXCESS) / Math.max(1, numElements));
	}

	/**
	 * The sizing that meets the given false positive probability, with at most maxBitsPerItem
	 * bits per element.
	 */
	public static Sizing sizing(long maxBitsPerItem, double falsePositiveProbability) {
		double ln2 = Math.log(2);
		double wanted = Math.ceil(-Math.log(falsePositiveProbability) / (ln2 * ln2));
		int bitsPerItem = (int) Math.max(1, Math.min(maxBitsPerItem, wanted));
		int hashCount = (int) Math.max(1, Math.round(bitsPerItem * ln2));
		return new Sizing(hashCount, bitsPerItem);
	}
}
