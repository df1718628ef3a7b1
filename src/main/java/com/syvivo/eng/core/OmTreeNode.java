package com.syvivo.eng.core;

/**
 * DESCRIPTION : OmTreeNode class. It is used as a node of the DM virtual tree
 *
 */
public class OmTreeNode {
    public String name;
    public String key;
    public int rank;
    public int size;
    public DataTypeNames type;
    public String value;
    public int scope;
    public int format;
    public DataTypeNames acl;
    public int position;
    public String path;
    public OmTreeNode nextSibling;
    /**
     * Children are reached through firstChild and then each child's nextSibling.
     */
    public OmTreeNode parent; // Parent node
    public OmTreeNode firstChild; // First child
}
