/*
 * Holds one payload in data, with next and prev linking it to its neighbours.
 */
package com.syvivo.eng.core;

/**
 * Node of NodeList's circular doubly linked list.
 */
public class ListNode {
    public ListNode next;
    public ListNode prev;
    public Object data;
}
