package com.syvivo.eng.core;

import com.syvivo.interfaces.XDMInterface;

/**
 * DESCRIPTION : IntBuffers class. Used for maintaining integer buffers
 *
 */
public class IntBuffers implements XDMInterface {
    /**
     * Both buffers hold 1024 ints, and Size counts content, starting empty.
     */
    int Size = 0; // Current content size of buffer
    int[] buffer1 = new int[1024];
    int[] buffer2 = new int[1024];
}
