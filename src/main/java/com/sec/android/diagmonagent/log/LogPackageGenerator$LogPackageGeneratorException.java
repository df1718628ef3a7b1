package com.sec.android.diagmonagent.log;

import java.io.IOException;

/**
 * Carries a short numeric result code as its message. It extends IOException, so it can pass
 * through methods declared to throw IOException.
 */
public class LogPackageGenerator$LogPackageGeneratorException extends IOException {
    private static final long serialVersionUID = 2065739268409497549L;

    public LogPackageGenerator$LogPackageGeneratorException(String string, Throwable cause) {
        super(string, cause);
    }
}
