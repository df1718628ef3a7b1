package com.syvivo.eng.core;

// IndexedNode - an event id paired with the node carrying its parameter
public class IndexedNode {
    /**
     * Plain holder; fields start as zero and null.
     */
    public int index;
    public LinkedNode node;
}
