package com.startapp.android.publish.simple.bloom;

import java.nio.ByteBuffer;

/**
 * A Bloom filter. add sets hashCount bits per element, and contains returns false only when one of
 * those bits is clear. False positives are possible, but false negatives are not.
 */
public class BloomFilter extends BloomFilterBase {
	public PagedBitSet bits; // Bit array holding the filter
	static BloomSerializer serializer = new BloomSerializer(); // Instance of
																// serializer to
																// serialize the
																// Bloom

	BloomFilter(int _hashCount, PagedBitSet bits) {
		super();
		this.hashCount = _hashCount;
		this.bits = bits;
	}

	/**
	 * Allocates a bloom filter with the given amount of elements and the
	 * desired false positive probability
	 */
	public static BloomFilter create(
			long numElements,
			double targetFalsePositiveProbability) {
		// This check runs only when assertions are enabled; otherwise any probability reaches the
		// sizing unchecked.
		assert(targetFalsePositiveProbability <= 1.0): "Invalid p"; // Checking
																	// the
																	// validation
																	// of the
																	// input
																	// DFP
		long bitCount = BloomSizing.bitsFor(numElements); // init of the size in
															// bits
		BloomSizing.Sizing sz = BloomSizing.sizing(bitCount, targetFalsePositiveProbability); // Getting
																					// the
																					// sizing
																					// information
		PagedBitSet bits = allocateBits(numElements, sz.bitsPerItem); // Allocate
																		// the
																		// paged
																		// bit
																		// array
		return new BloomFilter(sz.hashCount, bits); // Create a new BloomFilter

	}

	/**
	 * Allocates space for bloom filter in a paged bitset.
	 */
	private static PagedBitSet allocateBits(long numberOfElements,
			int bitsPerItem) {
		// This size comes from the element count, not from the bitCount computed in create. For
		// example, 100 elements at 5 bits each give 520 bits, which PagedBitSet rounds up to 9
		// words, or 576 bits.
		long bitCount = numberOfElements * bitsPerItem + 20; // pessimistic
																// value
		return new PagedBitSet(bitCount);
	}

	/*
	 * Calculate the indexes of the given bytes. Two murmur hashes h1 and h2
	 * are calculated, the second seeded with the first. Afterwards the hash
	 * index i is calculated as h1 + i * h2, modulo the size.
	 */
	static long[] hashIndexes(ByteBuffer buffer, int hashCount, long size) {
		// Temporarily storing the indexes of string
		long hashes[] = new long[hashCount];

		// Calculating the first two hash values
		long h1 = MurmurHash.hash(buffer, buffer.position(),
				buffer.remaining(), 0);
		// The second hash is seeded with the first, so h2 depends on h1. Both calls read the
		// buffer by absolute index, so its position is left unchanged.
		long h2 = MurmurHash.hash(buffer, buffer.position(),
				buffer.remaining(), h1);

		// Indexes follow h1 + i*h2, so two hash passes cover any hashCount. The modulo by capacity
		// keeps each index below the bit size.
		for (int i = 0; i < hashCount; ++i) {
			// Calculating the index of the string using combining the
			// values that were calculated using murmurhash
			hashes[i] = Math.abs((h1 + (long) i
					* h2)
					% size);
		}
		return hashes;
	}

	/**
	 * Calculate the hash indexes for the given element
	 * 
	 * @param buffer
	 *            element bytes
	 */
	private long[] indexesOf(ByteBuffer buffer) {
		// add and contains both go through here, so the same bytes always map to the same indexes
		// for a given capacity.
		return hashIndexes(buffer, this.hashCount, this.bits.capacity());
	}

	/**
	 * Puts the given buffer in the filter.
	 * 
	 * @param buffer
	 *            A ByteBuffer containing the bytes to insert
	 */
	public void add(ByteBuffer buffer) {
		for (long index : indexesOf(buffer)) { // Go over all hash indexes of
												// the byte array
			this.bits.set(index); // Set each of these bits
		}
	}

	/**
	 * Checks whether the given buffer may have been put in the filter.
	 * 
	 * @param buffer
	 *            A ByteBuffer containing the bytes to look up
	 */
	public boolean contains(ByteBuffer buffer) {
		for (long index : indexesOf(buffer)) { // Go over all hash indexes of
												// the byte array
			if (!this.bits.get(index)) { // If any of the bits is not already
											// set
				return false; // Then it is a certain conclusion there is no
								// such byte array recorded
			}
		}
		return true; // All bits were already set, and chance is that the element
						// was recorded earlier
	}
}
