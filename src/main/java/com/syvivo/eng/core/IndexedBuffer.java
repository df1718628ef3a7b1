package com.syvivo.eng.core;

/**
 * Holds a 32-slot int array plus result, selection, size fields and a text entry.
 */
public class IndexedBuffer {
	
	IndexedBuffer() {
		capacity = 32;
		slots = new int[capacity];
	}
	
	int capacity;
	public int slots[];
	
	public int result;
	public int selectedItem;
	
	public int width;
	public int height;
	public int depth;
	
	public TextEntry entry;
}
