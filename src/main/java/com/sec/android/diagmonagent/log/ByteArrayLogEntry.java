/*
 * A log entry whose bytes come from the agent's in-memory diagnostic log buffer instead of from a
 * content URI.
 */
package com.sec.android.diagmonagent.log;

import android.content.Context;

public class ByteArrayLogEntry extends LogEntry {
    public ByteArrayLogEntry(String name) {
        super(name, null);
    }

    @Override
    public byte[] readContent(Context context) {
        return DiagLog.getBufferedBytes();
    }
}
