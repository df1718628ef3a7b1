/*
 * Provides null-tolerant singly linked list helpers and growable text buffers built on TextEntry.
 * In a TextEntry, text holds the content, offset is the used length and count is the recorded
 * capacity. appendBuffer and setBufferString both call ensureCapacity first, so count stays at
 * least as large as the length being written.
 */
package com.syvivo.eng.core;

// LinkedNode - Linked list node with value and next pointer
public class LinkedNode {
    /**
     * Returns the head the caller should keep. For an empty list the new node becomes the head and
     * current is ignored. A non-null current is taken as the tail and the new node is linked after
     * it with no walk, replacing whatever followed it. With current null, the method walks from
     * head: for A->B it reaches B, sets B.next, and returns A.
     */
    public static LinkedNode appendNode(LinkedNode head, LinkedNode current, Object value) {
        LinkedNode newNode = new LinkedNode();
        newNode.value = value;
        newNode.next = null;
        if (head == null)
            return newNode;
        if (current == null) {
            current = head;
            while (current.next != null)
                current = current.next;
        }
        current.next = newNode;
        return head;
    }

    public static Object getValue(LinkedNode node) {
        if (node == null)
            return null;
        return node.value;
    }

    public static LinkedNode getNext(LinkedNode node) {
        if (node == null)
            return null;
        return node.next;
    }

    /**
     * The capacity argument is ignored when a value is given. For example, 42 gives text "42" with
     * offset 2 and count 2. A null value gives empty text, offset 0 and count equal to capacity.
     */
    public static TextEntry createBuffer(int capacity, Object value) {
        TextEntry buf = new TextEntry();
        if (value != null) {
            buf.text = String.valueOf(value);
            buf.offset = buf.text.length();
            buf.count = buf.offset;
        } else {
            buf.text = "";
            buf.count = capacity;
            buf.offset = 0;
        }
        return buf;
    }

    /**
     * For offset 2, count 2 and str "abc", count grows to 5, the text is concatenated, and offset
     * becomes 5. A null str throws NullPointerException.
     */
    public static TextEntry appendBuffer(TextEntry buf, String str) {
        int newLen = str.length();
        buf = LinkedNode.ensureCapacity(buf, buf.offset + newLen);
        buf.text = new StringBuilder(String.valueOf(buf.text)).append(str).toString();
        buf.offset += newLen;
        return buf;
    }

    /**
     * The capacity check adds the old offset to the new length. With offset 5 and "xy", count
     * becomes at least 7 while offset becomes 2.
     */
    public static TextEntry setBufferString(TextEntry buf, String str) {
        int newLen = str.length();
        buf = LinkedNode.ensureCapacity(buf, buf.offset + newLen);
        buf.text = str;
        buf.offset = newLen;
        return buf;
    }

    /**
     * Only raises count to min when it is smaller and never lowers it; the text ends unchanged.
     */
    public static TextEntry ensureCapacity(TextEntry buf, int min) {
        if (buf.count < min) {
            String old = buf.text;
            buf.text = "";
            buf.count = min;
            buf.text = old;
        }
        return buf;
    }

    public Object value;
    public LinkedNode next;
}
