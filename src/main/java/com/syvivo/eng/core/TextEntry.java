/*
 * Plain holder for a text string with offset and count, starting empty.
 */
package com.syvivo.eng.core;

public class TextEntry {
	public TextEntry() {
		text = "";
		offset = 0;
		count = 0;
	}

	public String text;
	public int offset;
	public int count;
}
