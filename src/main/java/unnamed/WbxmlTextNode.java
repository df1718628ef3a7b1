package unnamed;

import com.syvivo.interfaces.XDMInterface;

import java.io.IOException;

public class WbxmlTextNode implements XDMInterface {

    public XdmAnchorParser anchor;
    public int length;
    public char[] buffer;
    public int kind;
    public boolean done = false;

    /**
     * Every call resets kind to 0. The buffer gets its own copy, and length counts chars. A null
     * str throws.
     */
    public void setText(String str) {
        this.kind = 0;
        this.length = str.length();
        char[] c = str.toCharArray();
        this.buffer = new char[c.length];
        System.arraycopy(c, 0, this.buffer, 0, c.length);
    }

    /**
     * Returns 0 on success or a nonzero reader status. An IOException after the header is only
     * logged and also returns 0.
     */
    public int parsePcdata(WbxmlReader rdr, int length) {
        AppLog.logger.verbose("xdmParParsePcdata");
        int mlen = rdr.readBits(length);
        if (mlen != 0) {
            return mlen;
        }
        int bits = rdr.readByte();
        if (bits == 8) {
            return 0;
        }
        if (bits != 0) {
            AppLog.logger.printLine("not WBXML_ERR_OK");
            return bits;
        }
        try {
            int ctype = rdr.readContentType();
            if (ctype == 3) {
                String string = rdr.readInlineString();
                setText(string);
            } else if (ctype == 131) {
                String string2 = rdr.readStringRef();
                setText(string2);
            } else if (ctype == 195) {
                String c = rdr.readStringWithType(ctype);
                this.kind = 1;
                this.length = c.length();
                setText(c);
            } else if (ctype != 0) {
                // Position steps back one before checkHeader. On success the node has kind 2, no
                // text and a null buffer.
                rdr.position--;
                int mcstatus = rdr.checkHeader();
                if (mcstatus != 0) {
                    return mcstatus;
                }
                this.kind = 2;
                this.length = 0;
                this.buffer = null;
            } else {
                int next = rdr.readInt();
                if (bits != 0) {
                    return bits;
                }
                rdr.pendingToken = next;
                int token = rdr.readToken();
                // Loops until token 1. Tokens 5 and 13 are parsed only while pendingToken is 1,
                // token 0 skips two ints, and every other token is ignored.
                do {
                    if (rdr.pendingToken == 1 && token == 5) {
                        this.anchor = new XdmAnchorParser();
                        bits = this.anchor.parse(rdr);
                        if (bits != 0) {
                            return bits;
                        }
                    } else if (rdr.pendingToken == 1 && token == 13) {
                        bits = new WbxmlSimpleRecord().parse(rdr);
                        if (bits != 0) {
                            return bits;
                        }
                    } else if (token == 0) {
                        rdr.readInt();
                        rdr.readInt();
                    }
                    token = rdr.readToken();
                } while (token != 1);
            }
            // Every content branch ends with this read, and a nonzero status is returned.
            bits = rdr.readBits(1);
            if (bits != 0) {
                return bits;
            }
        } catch (IOException e) {
            AppLog.logger.printLine(e.toString());
        }
        return 0;
    }
}
