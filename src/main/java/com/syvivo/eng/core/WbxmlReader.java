package com.syvivo.eng.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import unnamed.WbxmlHeader;
import unnamed.FotaLog;

// WbxmlReader - WBXML binary reader
public class WbxmlReader {
    protected byte[] buffer = null;
    public int position = 0;
    public String text = null;

    public void setBuffer(byte[] buf, int pos) {
        this.buffer = buf;
        this.position = pos;
    }

    public void parseNode(WbxmlHeader node) {
        try {
            node.version = readByte();
            node.publicId = readMbUint();
            if (node.publicId == 0) {
                readMbUint();
            }
            node.charset = readMbUint();
            node.data = readLengthPrefixedString();
            text = new String(node.data);
        } catch (IOException e) {
            FotaLog.logger.printLine(e.toString());
        }
    }

    public String readTextString() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int offset = readMbUint();
            int i = offset;
            while (i >= 0 && i < text.length() && text.charAt(i) != '\u0000') {
                baos.write(text.charAt(i));
                i++;
            }
        } catch (IOException e) {
            FotaLog.logger.printLine(e.toString());
        }
        return new String(baos.toByteArray(), Charset.defaultCharset());
    }

    public String readInlineString() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i;
        while ((i = readByte()) != 0) {
            if (i == -1) {
                throw new IOException("Unexpected EOF wbxdec_parse_str_i");
            }
            baos.write(i);
        }
        String str = new String(baos.toByteArray(), Charset.defaultCharset());
        baos.close();
        return str;
    }

    public String readOpaqueString(int type) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            if (type == 195) {
                int length = readMbUint();
                checkRemaining(length);
                for (int i = 0; i < length; i++) {
                    baos.write(readByte());
                }
                return new String(baos.toByteArray(), Charset.defaultCharset());
            }
        } catch (IOException e) {
            FotaLog.logger.printLine(e.toString());
        }
        return null;
    }

    public String readLengthPrefixedString() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int length = readMbUint();
            checkRemaining(length);
            for (int i = 0; i < length; i++) {
                baos.write(readByte());
            }
            return new String(baos.toByteArray(), Charset.defaultCharset());
        } catch (IOException e) {
            FotaLog.logger.printLine(e.toString());
            return null;
        }
    }

    private void checkRemaining(int length) throws IOException {
        if (this.buffer == null || length > this.buffer.length - this.position) {
            throw new IOException("Unexpected EOF wbxdec_buffer_read_byte");
        }
    }

    public int readMbUint() throws IOException {
        int result = 0;
        for (int i = 0; i < 5; i++) {
            int b = readByte();
            if (b < 0) {
                break;
            }
            result = (result << 7) | (b & 127);
            if ((b & 128) == 0) {
                return result;
            }
        }
        return 0;
    }

    public int readByte() throws IOException {
        byte[] bytes = this.buffer;
        int i = this.position;
        if (bytes == null || i < 0 || i >= bytes.length) {
            throw new IOException("Unexpected EOF wbxdec_buffer_read_byte");
        }
        this.position = i + 1;
        int result = bytes[i] & 255;
        return result;
    }
}
