/*
 * Checks that an in-memory store of 10 bits reads back the bits set at both ends of its range and
 * rejects indices just outside 0..9 for both setting and getting.
 */
package com.valvato.hash.bloom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RamBitStoreTest {
    @Test
    public void setBitsReadBack() {
        RamBitStore store = new RamBitStore(10);
        store.setBit(0);
        store.setBit(9);
        assertTrue(store.getBit(0));
        assertTrue(store.getBit(9));
        // An untouched index between the two set bits must stay clear.
        assertFalse(store.getBit(5));
    }

    @Test
    public void indexOutsideRangeThrows() {
        RamBitStore store = new RamBitStore(10);
        assertThrows(IllegalArgumentException.class, () -> store.setBit(-1));
        assertThrows(IllegalArgumentException.class, () -> store.setBit(10));
        assertThrows(IllegalArgumentException.class, () -> store.getBit(-1));
        assertThrows(IllegalArgumentException.class, () -> store.getBit(10));
    }
}
