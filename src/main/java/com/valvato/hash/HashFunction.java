/*
 * Contract that maps an item and an upper bound to an int.
 */
package com.valvato.hash;

public interface HashFunction<T> {
    int hash(T item, int maxInt);
}
