/*
 * Plain mutable holder of two ints, both starting at 0.
 */
package com.syvivo.db.file;

public class IntPair {
    public int first;
    public int second;
}
