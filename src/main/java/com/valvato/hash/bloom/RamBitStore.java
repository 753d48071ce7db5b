/*
 * Holds bits in an in-memory BitSet; setBit and getBit reject indexes outside 0 to numberOfBits-1
 * with IllegalArgumentException.
 */
package com.valvato.hash.bloom;

import java.util.BitSet;

public class RamBitStore implements BitStore {
    private final BitSet bitSet;
    private final int maxNumberOfBits;

    public RamBitStore(int numberOfBits) {
        this.maxNumberOfBits = numberOfBits;
        // The BitSet size is only an initial capacity; maxNumberOfBits is what bounds the indexes.
        this.bitSet = new BitSet(numberOfBits);
    }

    @Override
    public void setBit(int idx) {
        if(idx < 0 || idx >= maxNumberOfBits) {
            throw new IllegalArgumentException();
        }
        bitSet.set(idx);
    }

    @Override
    public boolean getBit(int idx) {
        if(idx < 0 || idx >= maxNumberOfBits) {
            throw new IllegalArgumentException();
        }
        return bitSet.get(idx);
    }

    @Override
    public int getMaxBits() {
        return maxNumberOfBits;
    }
}
