package com.startapp.android.publish.simple.bloom;

import java.io.Serializable;

/**
 * Bits are stored in 64-bit words grouped into pages of 4096 words, so no single array holds more
 * than one page.
 */
public class PagedBitSet implements Serializable {

	private static final boolean disableAsserts = true;

	private final int pageCount;
	protected int wordCount;
	protected long[][] pages;

	public PagedBitSet() {
		this(64);
	}

	public PagedBitSet(long numberOfBits) {
		this(numberOfBits, true);
	}

	/**
	 * With allocator false, the page arrays stay null and must be filled in before set or get is
	 * used.
	 */
	public PagedBitSet(long numberOfBits, boolean allocator) {
		this.wordCount = wordsFor(numberOfBits);
		int excess = this.wordCount % pageSize();
		int fullPages = this.wordCount / pageSize();
		// For example, 520 bits give 9 words and one partial page of 9 words, while exactly 4096
		// words give one full page and no partial page.
		pageCount = (excess == 0 ? 0 : 1) + fullPages;
		pages = new long[pageCount][];

		if (allocator) {
			for (int i = 0; i < fullPages; i++) {
				pages[i] = new long[pageSize()];
			}
			if (excess != 0) {
				pages[pages.length - 1] = new long[excess];
			}
		}
	}

	/** Returns the number of 64-bit words it would take to hold numBits. */
	public static int wordsFor(long numBits) {
		// Rounds numBits/64 up; for example, 64 bits give 1 word and 65 bits give 2.
		return (int) ((numBits - 1 >>> 6) + 1);
	}

	public long capacity() {
		return sizeInBits();
	}

	public void ensureCapacity(int extraWords) {
		// disableAsserts is fixed at true, so this never throws.
		if (!disableAsserts && extraWords > wordCount) {
			throw new AssertionError("Growing of paged bitset is not supported");
		}
	}

	/** Returns the current number of bits available. */
	public long sizeInBits() {
		return (long) wordCount << 6;
	}

	/**
	 * Sets the bit at the specified index to true.
	 * 
	 * @param index
	 *            a bit index
	 */
	public void set(long index) {
		int i = wordIndex(index);
		long[] p = pages[i / pageSize()];
		int cell = i % pageSize();
		// An int shift count uses only its low 6 bits, so this sets bit index % 64 within the
		// word.
		p[cell] |= 1L << (int) index;
	}

	public long[] pageAt(int targetPage) {
		return pages[targetPage];
	}

	public int getWordCount() {
		return this.wordCount;
	}

	protected int wordIndex(long bitIndex) {
		int i = (int) (bitIndex >> 6);
		if (i >= wordCount) {
			growTo(bitIndex + 1);
			wordCount = i + 1;
		}
		return i;
	}

	public int pageSize() {
		return 1 << 12;
	}

	/**
	 * Checks that the set can hold the given number of bits; growing of the
	 * set is not supported.
	 * 
	 * @param bitIndex
	 *            the required number of bits
	 */
	public void growTo(long bitIndex) {
		int wordsRequired = wordsFor(bitIndex);
		ensureCapacity(wordsRequired);
	}

	public int getPageCount() {
		return this.pageCount;
	}

	public boolean get(long bitIndex) {
		int i = (int) (bitIndex >> 6);
		// Indexes past the allocated words read as unset instead of throwing.
		if (i >= wordCount) {
			return false;
		}
		long[] p = pages[i / pageSize()];
		int offset = i % pageSize();
		return (p[offset] & (1L << (int) bitIndex)) != 0;
	}

}
