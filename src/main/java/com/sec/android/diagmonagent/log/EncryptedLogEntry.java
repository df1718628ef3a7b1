/*
 * A log entry that encrypts its content before writing it to the zip archive, under the given name
 * with ".enc" appended. For example, name "a" becomes entry "a.enc". Reading is inherited
 * unchanged from LogEntry; only writeEntry is overridden, so the bytes pass through CryptoHelper
 * first.
 */
package com.sec.android.diagmonagent.log;

import android.net.Uri;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import unnamed.CryptoHelper;

public class EncryptedLogEntry extends LogEntry {
    public EncryptedLogEntry(String name, Uri uri) {
        super(new StringBuilder(String.valueOf(name)).append(".enc").toString(), uri);
    }

    @Override
    protected void writeEntry(ZipOutputStream stream, byte[] content) throws IOException {
        // Encryption runs before the superclass calls putNextEntry. A crypto failure therefore
        // adds no entry to the archive.
        super.writeEntry(stream, encrypt(content));
    }

    /**
     * Each crypto exception is logged and then turned into one IOException.
     * LogPackageGenerator.writeEntries handles that like any other failed entry and moves on to
     * the next.
     */
    private static byte[] encrypt(byte[] content) throws IOException {
        try {
            return CryptoHelper.encryptBytes(content);
        } catch (InvalidKeyException e) {
            DiagLog.logException(e);
        } catch (InvalidAlgorithmParameterException e2) {
            DiagLog.logException(e2);
        } catch (IllegalBlockSizeException e3) {
            DiagLog.logException(e3);
        } catch (BadPaddingException e4) {
            DiagLog.logException(e4);
        }
        throw new IOException("Encryption failed");
    }
}
