package com.startapp.android.publish.simple.bloom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;

/**
 * Holds one filter, built by encodeWith or read by load; contains answers against whichever one
 * was set last.
 */
public class BloomFilterCodec {

	private BloomSerializer serializer;
	private BloomFilter filter;

	public BloomFilterCodec() {
		this.serializer = new BloomSerializer();
		this.filter = null;
	}

	/**
	 * Returns the serialized filter as lowercase hex, two characters per byte, or null if writing
	 * fails.
	 */
	private String serialize(BloomFilter in) {
		ByteArrayOutputStream baos = null;
		try {

			baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			this.serializer.write(in, dos);

			String result = toHex(baos.toByteArray());
			return result;

		} catch (Throwable e) {
			return null;
		} finally {
			if (null != baos) {
				try {
					baos.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}

	private String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte value : bytes) {
			// Masking with 0xff stops negative bytes from sign-extending; for example, byte -1
			// becomes "ff".
			sb.append(String.format("%02x", (value & 0xff)));
		}
		return sb.toString();
	}

	private BloomFilter buildFilter(List<String> values, int expectedInserts,
			double falsePositive) {
		BloomFilter bloom = BloomFilter.create(expectedInserts, falsePositive);
		for (String item : values) {
			// getBytes uses the default charset, and contains uses the same call, so both hash
			// identical bytes for the same string.
			bloom.add(ByteBuffer.wrap(item.getBytes()));
		}
		return bloom;
	}

	private byte[] fromHex(String s) {
		// Odd-length input returns null, which makes load fail and leaves no filter.
		if (s.length() % 2 != 0) {
			return null;
		}
		byte[] data = new byte[s.length() / 2];
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i += 2) {
			String posData = new StringBuilder(2).append(chars[i])
					.append(chars[i + 1]).toString();
			data[i / 2] = (byte) Integer.parseInt(posData, 16);
		}

		return data;
	}

	/**
	 * Needs a filter from encodeWith or load first; the items are added to that filter, and the
	 * result is returned serialized.
	 */
	public String encode(Collection<String> included) {
		for (String item : included) {
			this.filter.add(ByteBuffer.wrap(item.getBytes()));
		}
		return this.serialize(this.filter);
	}

	/**
	 * creates the newly encoded String for the serialized BloomSet.
	 * <p/>
	 * uses some default configuration for the bloom.
	 * 
	 * @param strings
	 *            items to be included in the BloomSet
	 */
	public String encodeList(List<String> strings) {
		// Fixed defaults of 100 expected inserts at this probability. More items still insert, but
		// they raise the false positive rate.
		return this.encodeWith(strings, 100, 0.0347);
	}

	public String encodeWith(List<String> strings, int expectedInserts,
			double falsePositive) {
		try {
			this.filter = this.buildFilter(strings, expectedInserts,
					falsePositive);
			return this.serialize(this.filter);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * loads the BloomSet instance from the received String
	 * 
	 * @param mapString
	 *            hex encoded serialized filter
	 */
	public void load(String mapString) {

		InputStream bs = null;

		try {
			byte[] bytes = this.fromHex(mapString);
			bs = new ByteArrayInputStream(bytes);
			this.filter = this.serializer.read(new DataInputStream(bs));

		} catch (Throwable e) {
			// Any hex, stream or read failure leaves no filter, so contains then returns false for
			// every item.
			this.filter = null;
		} finally {
			if (null != bs) {
				try {
					bs.close();
				} catch (Throwable e) {
					// ignored
				}
			}
		}
	}

	/**
	 * checks whether the given item is included in the BloomSet (NOTE: also may
	 * return the false positive chance)
	 * 
	 * @param item
	 *            to check
	 * @return true if item is included
	 */
	public boolean contains(String item) {
		if (this.filter == null || item == null) {
			return false;
		}
		ByteBuffer buff = ByteBuffer.wrap(item.getBytes());
		return this.filter.contains(buff);
	}
}
