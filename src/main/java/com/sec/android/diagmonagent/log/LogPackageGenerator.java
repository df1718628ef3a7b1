/*
 * Builds a zip archive of collected log files in the app's files directory and returns its path.
 * The constructor creates the temp file and opens the zip stream. addNamedEntries or addEntries
 * then write the URI-backed entries. finish must come last, because it appends the agent's own log
 * and closes the stream. generate runs this whole sequence and turns each failure into a
 * LogPackageGeneratorException carrying a string code.
 */
package com.sec.android.diagmonagent.log;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import unnamed.LogAgreementClient;

public class LogPackageGenerator {
    private Context context;
    private ZipOutputStream zipStream;
    private String logPath = "";

    /**
     * Creates a file named like log_<random>.zip in getFilesDir(). Its absolute path is recorded
     * before the zip stream is opened over it.
     */
    public LogPackageGenerator(Context context) throws IOException {
        this.context = context;
        File file = createTempLogFile(context);
        this.logPath = absolutePath(file);
        this.zipStream = openZipStream(file);
    }

    public String getLogPath() {
        return this.logPath;
    }

    protected String absolutePath(File file) {
        return file.getAbsolutePath();
    }

    protected ZipOutputStream openZipStream(File file) throws FileNotFoundException {
        return new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
    }

    protected File createTempLogFile(Context context) throws IOException {
        return File.createTempFile("log_", ".zip", context.getFilesDir());
    }

    // Adds the agent's own buffered log to the archive and closes it.
    public void finish() throws IOException {
        try {
            new ByteArrayLogEntry("/log_package_generator.log").writeTo(this.context, this.zipStream);
        } finally {
            this.zipStream.close();
        }
    }

    /**
     * Entries are written one by one and a failure never stops the loop. A missing file is logged
     * at info level and a permission denial recognised by LogAgreementClient at debug level. Other
     * security or I/O errors, including ZipOutputStream's duplicate-entry ZipException for a
     * repeated name, are logged as exceptions.
     */
    public void writeEntries(List list) {
        Iterator iter = list.iterator();

        while (iter.hasNext()) {
            LogEntry entry = (LogEntry) iter.next();
            try {
                entry.writeTo(this.context, this.zipStream);
            } catch (FileNotFoundException e) {
                DiagLog.logInfo("File not found: " + entry.uri);
            } catch (SecurityException e2) {
                if (LogAgreementClient.isPermissionDenial(e2)) {
                    DiagLog.logDebug("User not agreed: " + entry.uri);
                } else {
                    DiagLog.logException(e2);
                }
            } catch (IOException e3) {
                DiagLog.logException(e3);
            }
        }
    }

    /**
     * URIs from collectLogs are copied as they are, while URIs from collectPlainLogs are written
     * encrypted under a ".enc" name. All of them go into one list before writing.
     */
    public void addEntries(String[] logsToExclude) {
        List list = LogEntry.createEntries(LogEntry.class, LogAgreementClient.collectLogs(this.context, logsToExclude));
        list.addAll(LogEntry.createEntries(EncryptedLogEntry.class, LogAgreementClient.collectPlainLogs(this.context, logsToExclude)));
        writeEntries(list);
    }

    /**
     * The path is computed before finish runs in finally; if finish throws, that exception
     * replaces the return value. A ZipException saying "No entries" maps to "501", an ENOSPC write
     * failure to "572", any other I/O failure to "502" and OutOfMemoryError to "571". For example,
     * a full disk while closing produces code "572".
     */
    public static String generate(Context context, String itemsKey) throws LogPackageGeneratorException {
        try {
            LogPackageGenerator generator = new LogPackageGenerator(context);
            try {
                generator.addNamedEntries(itemsKey);
                return generator.getLogPath();
            } finally {
                try {
                    generator.finish();
                } catch (ZipException e3) {
                    if ("No entries".equals(e3.getMessage())) {
                        throw new LogPackageGeneratorException("501", e3);
                    }
                    throw new LogPackageGeneratorException("502", e3);
                } catch (IOException e4) {
                    if ("write failed: ENOSPC (No space left on device)".equals(e4.getMessage())) {
                        throw new LogPackageGeneratorException("572", e4);
                    }
                    throw new LogPackageGeneratorException("502", e4);
                }
            }
        } catch (LogPackageGeneratorException e) {
            throw e;
        } catch (IOException e) {
            if ("write failed: ENOSPC (No space left on device)".equals(e.getMessage())) {
                throw new LogPackageGeneratorException("572", e);
            }
            throw new LogPackageGeneratorException("502", e);
        } catch (OutOfMemoryError e6) {
            throw new LogPackageGeneratorException("571", e6);
        }
    }

    public void addNamedEntries(String itemsKey) {
        addEntries(LogAgreementClient.getAuthorityList(this.context, itemsKey));
    }

    /**
     * The code string becomes the exception message, and the original failure is kept as the
     * cause.
     */
    public static class LogPackageGeneratorException extends IOException {
        private static final long serialVersionUID = 2065739268409497549L;

        public LogPackageGeneratorException(String string, Throwable cause) {
            super(string, cause);
        }
    }
}
