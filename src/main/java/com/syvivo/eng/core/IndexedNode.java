package com.syvivo.eng.core;

// IndexedNode - a tree node paired with an index
public class IndexedNode {
    /**
     * Plain holder; fields start as zero and null.
     */
    public int index;
    public OmTreeNode node;
}
