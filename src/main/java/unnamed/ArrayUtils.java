/*
 * Static helpers for growable array code: shared empty arrays, capacity rounding, null-safe
 * equality, and a binary search over the first size slots of a sorted int array.
 */
package unnamed;

class ArrayUtils {
	static final int[] EMPTY_INTS = new int[0];
	static final long[] EMPTY_LONGS = new long[0];
	static final Object[] EMPTY_OBJECTS = new Object[0];

	public static int idealIntArraySize(int need) {
		return idealByteArraySize(need * 4) / 4;
	}

	/**
	 * Returns the smallest (1 << shift) - 12, for shift 4 to 31, that holds need. For example,
	 * need 10 fails at shift 4 (16 - 12 = 4) and gives 20 at shift 5. So idealIntArraySize(10)
	 * asks for 40 bytes, gets 52 and returns 13.
	 */
	public static int idealByteArraySize(int need) {
		int shift = 4;

		int size;
		while (true) {
			if (shift >= 32) {
				size = need;
				break;
			}

			if (need <= (1 << shift) - 12) {
				size = (1 << shift) - 12;
				break;
			}

			++shift;
		}

		return size;
	}

	public static boolean objectEquals(Object first, Object second) {
		return first == second || first != null && first.equals(second);
	}

	/**
	 * Returns the match index or else ~insertion point. For example, [2, 5, 9] with value 6 ends
	 * with lo = 2 and returns -3.
	 */
	static int binarySearchInt(int[] array, int size, int value) {
		int lo = 0;
		int hi = size - 1;

		while (lo <= hi) {
			int mid = lo + hi >>> 1;
			int midValue = array[mid];
			if (midValue < value) {
				lo = mid + 1;
			} else {
				if (midValue > value) {
					hi = mid - 1;
				} else {
					return mid;
				}
			}
		}

		return ~lo;
	}
}
