package com.startapp.android.publish.simple.bloom;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes a filter as its hash count, its word count and then the words of its PagedBitSet, page by
 * page; read builds an equal filter from the same bytes.
 */
public class BloomSerializer {

	public void write(BloomFilter filter, DataOutputStream out) throws IOException {
		PagedBitSet bits = filter.bits;
		out.writeInt(filter.hashCount);
		out.writeInt(bits.getWordCount());
		for (int p = 0; p < bits.getPageCount(); p++) {
			for (long word : bits.pageAt(p)) {
				out.writeLong(word);
			}
		}
	}

	public BloomFilter read(DataInputStream in) throws IOException {
		int hashCount = in.readInt();
		int wordCount = in.readInt();
		PagedBitSet bits = new PagedBitSet((long) wordCount << 6, false);
		for (int p = 0; p < bits.getPageCount(); p++) {
			long[] page = new long[Math.min(bits.pageSize(), wordCount - p * bits.pageSize())];
			for (int i = 0; i < page.length; i++) {
				page[i] = in.readLong();
			}
			bits.pages[p] = page;
		}
		return new BloomFilter(hashCount, bits);
	}
}
