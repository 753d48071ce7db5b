/*
 * Contract for a fixed-capacity bit array: report capacity, set bits, read bits.
 */
package com.valvato.hash.bloom;

public interface BitStore {

    public int getMaxBits();

    public void setBit(int idx);
    public boolean getBit(int idx);

}
