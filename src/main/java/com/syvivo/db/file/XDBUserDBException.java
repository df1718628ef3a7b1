/*
 * Checked exception for access to the agent's tables. It keeps its code, chooses its message from
 * that code, and logs the code when reported.
 */
package com.syvivo.db.file;

import unnamed.AppLog;

/**
 * A failed database read (code 1) or write (code 2) of the agent's tables.
 */
public class XDBUserDBException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int index;

	public XDBUserDBException(int index) {
		// Any code other than 1, not only 2, gets the write message.
		super(index == 1 ? "DB read error" : "DB write error");
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void report() {
		handleException();
	}

	public void handleException() {
		AppLog.logger.printLine("XDBUserDBException code : " + index);
	}
}
