/*
 * Circular doubly linked list built around a sentinel head node and driven by static methods that
 * take the list. size counts only data nodes, and index i is reached by stepping i + 1 links from
 * the sentinel. The cursor field supports walking items: call setCursor, then nextItem repeatedly.
 */
package com.syvivo.eng.core;

import unnamed.FotaLog;

public class NodeList {



	static public NodeList create() {
		NodeList list = new NodeList();
		ListNode n = newNode();
		if (n == null) {
			FotaLog.TAG.printLine("Create node memory alloc failed");
			list = null;
		} else {
			// A sentinel linked to itself both ways marks the empty list. Other methods
			// dereference head, so lists must come from create.
			n.next = n;
			n.prev = n;
			list.head = n;
			list.size = 0;
		}
		return list;
	}

	static public void destroy(NodeList list) {
		ListNode head = list.head;
		ListNode p = head.next;
		while (p != head) {
			p = p.next;
		}
		getData(head);
	}

	static public void clear(NodeList list) {
		ListNode head = list.head;
		ListNode p = head.next;
		while (p != head) {
			p = p.next;
			ListNode node = p.prev;
			getData(node);
		}
		// Relinking the sentinel to itself drops every data node from the list, and size returns
		// to 0.
		head.prev = head;
		head.next = head;
		list.head = head;
		list.size = 0;
	}

	static public ListNode newNode() {
		ListNode n = new ListNode();
		return n;
	}

	static public void pushFront(NodeList list, Object item) {
		ListNode head = list.head;
		ListNode n = new ListNode();
		setData(n, item);
		// Linking right after the sentinel makes the item index 0.
		n.next = head.next;
		n.prev = head;
		head.next = n;
		n.next.prev = n;
		++list.size;
	}

	static public void pushBack(NodeList list, Object item) {
		ListNode head = list.head;
		ListNode n = new ListNode();
		setData(n, item);
		if (n != null) {
			// Linking between the old last node (head.prev) and the sentinel makes the item index
			// size.
			n.next = head;
			n.prev = head.prev;
			n.prev.next = n;
			head.prev = n;
			++list.size;
		}
	}

	static public Object removeAt(NodeList list, int i) {
		ListNode p = list.head;
		// An out-of-range index returns null and leaves the list unchanged. The loop runs i + 1
		// times, so i = 0 lands on the first data node.
		if ((i < list.size) && (i >= 0)) {
			for (int n = i; n >= 0; --n) {
				p = p.next;
			}
			p.prev.next = p.next;
			p.next.prev = p.prev;
			Object item = getData(p);
			--list.size;
			return item;
		}
		return null;
	}
	
	static public Object get(NodeList list, int i) {
		ListNode p = list.head;
		if ((i < list.size) && (i >= 0)) {
			for (int n = i; n >= 0; --n) {
				p = p.next;
			}
			return p.data;
		}
		return null;
	}

	static public Object getData(ListNode n) {
		Object item = null;
		if (n != null) {
			item = n.data;
		}
		return item;
	}

	/**
	 * Returns the previous data. A null node or null data leaves the node unchanged and returns
	 * null.
	 */
	static public Object setData(ListNode n, Object data) {
		Object item = null;
		if (n != null && data != null) {
			item = n.data;
			n.data = data;
		}
		return item;
	}

	static public Object popFront(NodeList list) {
		return removeAt(list, 0);
	}

	static public void setCursor(NodeList list, int index) {
		int n = index;
		ListNode p = list.head;
		// An out-of-range index leaves the cursor on the sentinel, so nextItem returns null at
		// once.
		if ((n >= 0) && (n < list.size)) {
			for (n = index; n >= 0; --n) {
				p = p.next;
			}
		}
		list.cursor = p;
	}

	static public Object nextItem(NodeList token) {
		Object item = null;
		ListNode head = token.head;
		// Advances and returns the data of the node just left. For [a, b] after setCursor(list,
		// 0), calls return a, then b, then null once the cursor is on the sentinel.
		if (token.cursor != head) {
			token.cursor = token.cursor.next;
			item = token.cursor.prev.data;
		}
		return item;
	}

	public ListNode head;

	public ListNode cursor;

	public int size;

}
