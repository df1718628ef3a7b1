package com.syvivo.eng.core;

/**
 * DESCRIPTION : KeyCountPair class. Key value and number pair.
 *
 */
public class KeyCountPair {
    public String label = null;
    /**
     * Starts at zero, and label starts null until assigned.
     */
    public int count = 0;
}
