/*
 * Represents one named log source backed by a content URI and copies its bytes into a zip archive.
 * createEntries builds entries by reflection from a Bundle that maps names to URIs. writeTo reads
 * the content through the context's ContentResolver and writes it as a single zip entry.
 * Subclasses override readContent or writeEntry to change where the bytes come from or how they
 * are written.
 */
package com.sec.android.diagmonagent.log;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogEntry {
	public String name;
    public Uri uri;

    public LogEntry(String name, Uri uri) {
        this.name = name;
        this.uri = uri;
    }

    /**
     * Bundle keys become entry names and the values are the URIs; a key whose URI is null is
     * skipped. Class c must declare a (String, Uri) constructor. If reflection fails for a key,
     * the error is logged and that key is left out, so the list can be shorter than the bundle or
     * empty.
     */
    public static List createEntries(Class c, Bundle authorities) {
        List entries = new ArrayList();
        Iterator iter = authorities.keySet().iterator();

        while (iter.hasNext()) {
            String key = (String) iter.next();
            Uri uri = authorities.getParcelable(key);
            if (uri != null) {
                try {
                    entries.add(c.getDeclaredConstructor(new Class[]{String.class, Uri.class}).newInstance(new Object[]{key, uri}));
                } catch (IllegalArgumentException e3) {
                    DiagLog.logException(e3);
                } catch (InstantiationException e4) {
                    DiagLog.logException(e4);
                } catch (IllegalAccessException e5) {
                    DiagLog.logException(e5);
                } catch (InvocationTargetException e6) {
                    DiagLog.logException(e6);
                } catch (NoSuchMethodException e7) {
                    DiagLog.logException(e7);
                }
            }
        }
        return entries;
    }

    public void writeTo(Context context, ZipOutputStream zipStream) throws IOException {
        // All content is read before writeEntry opens the zip entry. A read failure therefore
        // leaves no half-written entry in the archive.
        writeEntry(zipStream, readContent(context));
    }

    protected void writeEntry(ZipOutputStream zipStream, byte[] content) throws IOException {
        // The entry name is logged before writing, so the agent's own log records which entries
        // were attempted.
        DiagLog.logInfo(this.name);
        zipStream.putNextEntry(new ZipEntry(this.name));
        zipStream.write(content);
        zipStream.closeEntry();
    }

    /**
     * Makes up to three attempts, opening a fresh stream each time. Only an IOException whose
     * message is exactly the EBADF text is retried; any other IOException is rethrown at once. A
     * FileNotFoundException from openStream is raised outside the try, so it is never retried.
     * After three EBADF failures, a new IOException with the same message is thrown.
     */
    public byte[] readContent(Context context) throws IOException {
        for (int i = 0; i < 3; i++) {
            InputStream stream = openStream(context);
            try {
                return readAll(stream);
            } catch (IOException e) {
                if ("read failed: EBADF (Bad file number)".equals(e.getMessage())) {
                    DiagLog.logError("Error occured while reading the file: " + this.uri.getPath());
                    DiagLog.logError("Retrying reading the file: " + this.uri.getPath());
                } else {
                    throw e;
                }
            }
        }
        DiagLog.logError("Cannot read the file: " + this.uri.getPath());
        throw new IOException("read failed: EBADF (Bad file number)");
    }

    /**
     * The AutoCloseInputStream wrapper closes the descriptor when the stream is closed. A null
     * descriptor is reported as FileNotFoundException, which LogPackageGenerator logs as a missing
     * file.
     */
    public InputStream openStream(Context context) throws FileNotFoundException {
        ParcelFileDescriptor parcelFileDescriptor = openDescriptor(context);
        if (parcelFileDescriptor != null) {
            return new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
        }
        throw new FileNotFoundException("ContentResolver#openFileDescriptor returned null");
    }

    public ParcelFileDescriptor openDescriptor(Context context) throws FileNotFoundException {
        // The descriptor is opened in "rw" mode, so the provider must grant write access as well
        // as read access.
        return context.getContentResolver().openFileDescriptor(this.uri, "rw");
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. Both streams are closed in
     * finally and any close errors are ignored, so the caller's stream is closed even when reading
     * fails.
     */
    public byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] array = new byte[1024];
            while (true) {
                int size = stream.read(array);
                if (size == -1) {
                    break;
                }
                baos.write(array, 0, size);
            }
            return baos.toByteArray();
        } finally {
            try {
                baos.close();
            } catch (IOException e2) {
            }
            try {
                stream.close();
            } catch (IOException e3) {
            }
        }
    }
}
