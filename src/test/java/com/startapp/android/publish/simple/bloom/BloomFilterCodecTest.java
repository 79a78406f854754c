/*
 * Round-trips a Bloom filter through BloomFilterCodec's hex form. The encode methods return
 * lowercase hex, load reads that hex back, and contains answers membership. A codec keeps the
 * filter it holds between calls: encode adds to it, and a bad load leaves no filter at all. Two
 * statistical and size checks cover the false-positive rate and an exact round trip of a large
 * filter.
 */
package com.startapp.android.publish.simple.bloom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BloomFilterCodecTest {

    /**
     * Gives prefix followed by 0 to count-1; names("in.", 3) is in.0, in.1, in.2. The distinct
     * prefixes keep the member and probe sets disjoint.
     */
    private static List<String> names(String prefix, int count) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(prefix + i);
        }
        return names;
    }

    @Test
    public void loadedListAnswersMembership() {
        String hex = new BloomFilterCodec().encodeList(Arrays.asList("com.one", "com.two", "com.three"));
        assertTrue(hex.matches("[0-9a-f]+"));
        BloomFilterCodec codec = new BloomFilterCodec();
        codec.load(hex);
        assertTrue(codec.contains("com.one") && codec.contains("com.two") && codec.contains("com.three"));
        assertFalse(codec.contains("com.four"));
    }

    @Test
    public void encodeAddsToTheHeldFilter() {
        BloomFilterCodec codec = new BloomFilterCodec();
        codec.encodeList(Collections.singletonList("com.one"));
        BloomFilterCodec loaded = new BloomFilterCodec();
        // The second codec only loads what encode returns, so com.one can be found only if encode
        // built on the filter left by encodeList.
        loaded.load(codec.encode(Collections.singletonList("com.two")));
        assertTrue(loaded.contains("com.one") && loaded.contains("com.two"));
    }

    @Test
    public void brokenHexLeavesNoFilter() {
        BloomFilterCodec codec = new BloomFilterCodec();
        codec.encodeList(Collections.singletonList("com.one"));
        // Odd-length, non-hex, short and empty input must each drop the filter held before, so no
        // earlier member is found afterwards.
        for (String broken : new String[] {"abc", "zz", "0000", ""}) {
            codec.load(broken);
            assertFalse(broken, codec.contains("com.one"));
        }
    }

    @Test
    public void falsePositiveRateIsNearTheAskedOne() {
        BloomFilterCodec codec = new BloomFilterCodec();
        // 3000 members at a 0.01 target; over 20000 non-members the allowed band of 0.002 to 0.02
        // means 40 to 400 false hits.
        codec.load(codec.encodeWith(names("in.", 3000), 3000, 0.01));
        int falsePositives = 0;
        for (String name : names("out.", 20000)) {
            if (codec.contains(name)) {
                falsePositives++;
            }
        }
        double rate = falsePositives / 20000.0;
        assertTrue("rate " + rate, rate > 0.002 && rate < 0.02);
    }

    @Test
    public void serializedFilterReadsBackEqualAcrossPages() {
        BloomFilterCodec codec = new BloomFilterCodec();
        String hex = codec.encodeWith(names("in.", 40000), 40000, 0.01);
        BloomFilterCodec loaded = new BloomFilterCodec();
        loaded.load(hex);
        // Encoding an empty list after load must give back the same hex, so load restores the
        // filter exactly and an empty list adds nothing.
        assertEquals(hex, loaded.encode(Collections.<String>emptyList()));
        assertTrue(loaded.contains("in.39999"));
    }
}
