/*
 * Writes WBXML tokens straight into the bound ByteArrayOutputStream. Callers must call setOutput
 * first, then write the header, then tags and content in document order; the encoder keeps no
 * element stack, so matching each start tag with an end tag is up to the caller. Strings use the
 * platform default charset, and lengths and ids use the multi-byte integer form that writeMbUint
 * produces.
 */
package com.syvivo.eng.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import unnamed.AppLog;

/**
 * WBXML writer under XdmCommandBuilder: document header, element start and end, inline string,
 * opaque data and code page switch, written to the stream bound by setOutput. Each write returns
 * false when no stream is bound.
 */
public class WbxmlEncoder {
    private ByteArrayOutputStream out = null;

    public void setOutput(ByteArrayOutputStream stream) {
        this.out = stream;
    }

    /**
     * Document header: version, public id (0 means the id is the string table's first string),
     * charset (106 is UTF-8) and the string table.
     */
    public boolean writeDocumentHeader(int version, int publicId, String stringTable, int charset) {
        if (out == null) {
            return false;
        }
        // A null table is written as length 0 with no bytes.
        byte[] table = stringTable == null ? new byte[0] : stringTable.getBytes(Charset.defaultCharset());
        out.write(version);
        writeMbUint(publicId);
        // The extra 0 written here is the table index that a publicId of 0 refers to.
        if (publicId == 0) {
            writeMbUint(0);
        }
        writeMbUint(charset);
        writeMbUint(table.length);
        out.write(table, 0, table.length);
        return true;
    }

    /** Starts element token, with the content bit when content follows. */
    public boolean writeStartTag(int token, boolean content) {
        if (out == null) {
            return false;
        }
        // 64 (0x40) is a tag's content bit. A token above 255 loses its high bits, because write
        // keeps only the low byte.
        out.write(content ? token | 64 : token);
        return true;
    }

    /** Ends the open element (END). */
    public boolean writeEndTag() {
        if (out == null) {
            return false;
        }
        out.write(1);
        return true;
    }

    /** Writes value as an inline string (STR_I). */
    public boolean writeInlineString(String value) {
        if (out == null || value == null) {
            return false;
        }
        byte[] bytes = value.getBytes(Charset.defaultCharset());
        out.write(3);
        out.write(bytes, 0, bytes.length);
        // The zero byte ends the inline string, so a value that contains a NUL character would end
        // early.
        out.write(0);
        return true;
    }

    /** Writes the first len chars as OPAQUE data. */
    public boolean writeOpaque(char[] data, int len) {
        if (out == null || data == null) {
            return false;
        }
        // len counts chars, but the written length counts encoded bytes; a len past the end of
        // data throws StringIndexOutOfBoundsException.
        byte[] bytes = new String(data, 0, len).getBytes(Charset.defaultCharset());
        out.write(195);
        writeMbUint(bytes.length);
        out.write(bytes, 0, bytes.length);
        return true;
    }

    /** Switches to code page page (SWITCH_PAGE). */
    public boolean switchPage(int page) {
        if (out == null) {
            return false;
        }
        out.write(0);
        out.write(page);
        return true;
    }

    /** Ends the document. */
    public boolean endDocument() {
        if (out == null) {
            return false;
        }
        AppLog.logger.printDebug("WBXML document: " + out.size() + " bytes");
        return true;
    }

    private void writeMbUint(int value) {
        // Starts at the highest 7-bit group (bits 28 to 31) and skips empty leading groups. It
        // then writes every group but the last with the continuation bit 128, and the last group
        // without it. For example, 300 gives 0x82 0x2C, and 0 gives the single byte 0x00.
        int shift = 28;
        while (shift > 0 && (value >>> shift) == 0) {
            shift -= 7;
        }
        for (; shift > 0; shift -= 7) {
            out.write(((value >>> shift) & 127) | 128);
        }
        out.write(value & 127);
    }
}
