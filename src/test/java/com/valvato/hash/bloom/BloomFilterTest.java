/*
 * Checks that a Bloom filter over two small index functions reports added words as present and an
 * unadded word as absent, over both bit store kinds, and that a filter with no hash functions
 * treats any item as present.
 */
package com.valvato.hash.bloom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvato.hash.HashFunction;
import org.junit.Test;

public class BloomFilterTest {
    private final HashFunction<String> length = (s, max) -> s.length() % max;
    private final HashFunction<String> firstChar = (s, max) -> s.charAt(0) % max;

    @SuppressWarnings("unchecked")
    @Test
    public void addedItemsAreContainedOverEitherStore() throws Exception {
        for(BitStore store : new BitStore[] {new RamBitStore(64), new MemoryMappedFileBitStore(64)}) {
            BloomFilter<String> filter = new BloomFilter<>(new HashFunction[] {length, firstChar}, store);
            // Sets bits 5 and 33 ('a' is 97, and 97 % 64 = 33); pear and quince then set bits 4,
            // 48, 6 and 49.
            filter.add("apple");
            filter.add("pear", "quince");
            assertTrue(filter.contains("apple"));
            assertTrue(filter.contains("pear"));
            assertTrue(filter.contains("quince"));
            // "kiwi" shares the length bit of "pear", but 'k' % 64 = 43 is unset.
            assertFalse(filter.contains("kiwi"));
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void noHashFunctionsContainsEverything() {
        // With no index to test, no bit can be found unset, so contains returns true.
        assertTrue(new BloomFilter<String>(new HashFunction[0], new RamBitStore(8)).contains("x"));
    }
}
