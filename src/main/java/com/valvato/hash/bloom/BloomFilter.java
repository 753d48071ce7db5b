package com.valvato.hash.bloom;

import com.valvato.hash.HashFunction;

/**
 *
 * A filter that uses a bloom filter to determine if an item is *likely* inside of the set.
 *
 * This implements the basic bloom filter with a fixed number of bits and a fixed set of hash functions.
 */
public class BloomFilter<T> {
    private final HashFunction<T>[] hashFunctions;
    private final BitStore bitStore;

    public BloomFilter(HashFunction<T>[] hashFunctions, BitStore bitStore) {
        this.hashFunctions = hashFunctions;
        this.bitStore = bitStore;
    }

    /**
     * Sets one bit per hash function. Bits only ever get set, so adding a duplicate changes
     * nothing.
     */
    public void add(T objectToHash) {
        for(HashFunction<T> func : hashFunctions) {
            int bitIdx = func.hash(objectToHash, bitStore.getMaxBits());
            bitStore.setBit(bitIdx);
        }
    }

    public void add(T...objectsToHash) {
        for(T t : objectsToHash) {
            add(t);
        }
    }

    /**
     * False means the item was surely never added. True may be a false positive from other items'
     * bits. With no hash functions this always returns true.
     */
    public boolean contains(T t) {
        for(HashFunction<T> func : hashFunctions) {
            int bitIdx = func.hash(t, bitStore.getMaxBits());
            if(!bitStore.getBit(bitIdx)) {
                return false;
            }
        }
        return true;
    }
}
