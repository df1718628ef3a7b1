/*
 * Fixed array of 30 ints with a count that starts at zero.
 */
package unnamed;

/*package */class IntStack {
	int[] values = new int[30];
	int size = 0;

	public IntStack() {}
}
