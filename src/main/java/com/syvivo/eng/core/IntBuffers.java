package com.syvivo.eng.core;

import com.syvivo.interfaces.XDMInterface;

/**
 * DESCRIPTION : IntBuffers class. Used for maintaining integer buffers
 *
 */
public class IntBuffers implements XDMInterface {
    /**
     * Both buffers hold 1024 ints, and size counts content, starting empty.
     */
    int size = 0; // Current content size of buffer
    int[] primary = new int[1024];
    int[] secondary = new int[1024];
}
