/*
 * String and hex helpers: splitting a char buffer at a separator, finding or cutting substrings,
 * mapping digits to hex characters, reading a zero-terminated char array and rendering bytes as
 * uppercase hex with leading zeros dropped. The methods are independent static utilities that
 * share only the digit table.
 */
package com.syvivo.eng.core;

import android.text.TextUtils;

public class HexStrings {
	/**
	 * Indexed by nibble value, so entry 0..15 gives that value's uppercase hex digit.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Copies source into dest up to the first separator, writes 0 there and returns the rest.
	 * "ab:cd" with ':' leaves "ab\0" in dest and returns "cd". Without the separator it returns null.
	 */
	public static String splitAt(char[] source, char separator, char[] dest) {
		String out = null;
		// A null or empty source returns null and leaves dest untouched.
		if (source == null) {
			out = null;
		} else if (source.length == 0) {
			out = null;
		} else {
			for (int i = 0; i < source.length; ++i) {
				if (source[i] == separator) {
					// The 0 marks where the prefix ends in dest, so fromNullTerminated can read it
					// back. dest must hold at least the prefix plus this one char.
					dest[i] = 0;
					// The remainder length is source.length - (i + 1), so a trailing separator
					// yields an empty string rather than null.
					char[] buff = new char[source.length - (i + 1)];
					for (int n = 0; n < (source.length - (i + 1)); ++n) {
						buff[n] = source[n + i + 1];
					}
					out = String.valueOf(buff);
					return out;
				}
				// Characters before the separator keep their index in dest.
				dest[i] = source[i];
			}
		}
		return out;
	}

	/**
	 * Returns data from the first occurrence of head onward, e.g. "xxABy" with "AB" gives "ABy".
	 * Empty or null data, or an absent head, gives null.
	 */
	public static String substringFrom(String data, String head) {
		String out = null;
		if (TextUtils.isEmpty(data)) {
		} else {
			int i = data.indexOf(head);
			if (i != -1) {
				out = data.substring(i);
			}
		}
		return out;
	}

	/**
	 * Returns 0 when the compared text equals head and 1 otherwise. Only when base >= str.length()
	 * is the whole str compared, e.g. "ABCD", "AB", base 0 compares "AB" and returns 0.
	 */
	public static int compareHead(String str, String head, int base) {
		String test;
		if (base < str.length()) {
			test = str.substring(0, head.length());
		} else {
			test = str;
		}
		int ret = test.compareTo(head);
		return (ret == 0) ? 0 : 1;
	}

	public static String substringBeforeLast(String data, char tail) {
		String out;
		// Keeps everything before the last occurrence of tail, e.g. "a.b.c" with '.' gives "a.b".
		int i = data.lastIndexOf(tail);
		out = data.substring(0, i);
		return out;
	}

	/**
	 * Returns a char code: 0..9 map to '0'..'9', and 10..15 add 'A' - 10, so 12 gives 'C'. Any
	 * other value gives '?'.
	 */
	public static int toHexChar(int value) {
		final int num0 = '0';
		int base = 'A' - 10;
		int ch;
		if ((0 <= value) && (value <= 9)) {
			ch = value + num0;
		} else if ((10 <= value) && (value <= 15)) {
			ch = value + base;
		} else {
			ch = '?';
		}
		return ch;
	}

	public static String fromNullTerminated(char[] data) {
		// An empty array returns null. Otherwise chars are copied up to the first 0, or the whole
		// array if there is none.
		if (data.length > 0) {
			char[] chars;
			int i;
			for (i = 0; i < data.length; ++i) {
				if (data[i] == 0) {
					break;
				}
			}
			chars = new char[i];
			for (i = 0; i < chars.length; ++i) {
				chars[i] = data[i];
			}
			return String.valueOf(chars);
		} else {
			return null;
		}
	}

	public static String bytesToHex(byte[] packet, int offset, int count) {
		char[] hexChars = new char[(count) * 2];
		int v;
		int j = 0;
		for (int i = offset; i < offset + count; ++i) {
			// Masking to 0..255 stops negative bytes from sign-extending into the nibble shifts.
			v = packet[i] & 0xFF;
			hexChars[j++] = HEX_DIGITS[v >>> 4 & 0xF];
			hexChars[j++] = HEX_DIGITS[v & 0xF];
		}
		// remove unnecessary zeros at the front
		int zeroPrefix = 0;
		// Example {0x00, 0x1F} renders "001F" and is trimmed to "1F". An all-zero input or a count
		// of 0 gives "0".
		while (zeroPrefix < hexChars.length && hexChars[zeroPrefix] <= '0') {
			++zeroPrefix;
		}
		if (zeroPrefix == hexChars.length) {
			return new String("0");
		} else {
			return String.valueOf(hexChars, zeroPrefix, hexChars.length
					- zeroPrefix);
		}

	}

}
