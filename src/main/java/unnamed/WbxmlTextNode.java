package unnamed;

import com.syvivo.interfaces.XDMInterface;

import java.io.IOException;

public class WbxmlTextNode implements XDMInterface {

    public XdmAnchorParser anchor;
    public int length;
    public char[] chars;
    public int type;
    public boolean done = false;

    /**
     * Every call resets type to 0. chars gets its own copy, and length counts chars. A null
     * str throws.
     */
    public void setText(String str) {
        this.type = 0;
        this.length = str.length();
        char[] c = str.toCharArray();
        this.chars = new char[c.length];
        System.arraycopy(c, 0, this.chars, 0, c.length);
    }

    /**
     * Returns 0 on success or a nonzero reader status. An IOException after the header is
     * logged and returns 2.
     */
    public int parsePcdata(WbxmlReader rdr, int length) {
        AppLog.logger.verbose("xdmParParsePcdata");
        int mlen = rdr.readBits(length);
        if (mlen != 0) {
            return mlen;
        }
        int bits = rdr.checkEmptyElement();
        if (bits == 8) {
            return 0;
        }
        if (bits != 0) {
            AppLog.logger.printLine("not WBXML_ERR_OK");
            return bits;
        }
        try {
            int ctype = rdr.readByte();
            if (ctype == 3) {
                String string = rdr.readInlineString();
                setText(string);
            } else if (ctype == 131) {
                String string2 = rdr.readTextString();
                setText(string2);
            } else if (ctype == 195) {
                String c = rdr.readOpaqueString(ctype);
                setText(c);
                this.type = 1;
            } else if (ctype != 0) {
                // Position steps back one before checkHeader. On success the node has type 2, no
                // text and null chars.
                rdr.position--;
                int mcstatus = rdr.checkHeader();
                if (mcstatus != 0) {
                    return mcstatus;
                }
                this.type = 2;
                this.length = 0;
                this.chars = null;
            } else {
                int next = rdr.readByte();
                if (bits != 0) {
                    return bits;
                }
                rdr.pendingToken = next;
                int token = rdr.readToken();
                // Loops until token 1. Tokens 5 and 13 are parsed only while pendingToken is 1,
                // token 0 skips two bytes, and every other element is skipped whole.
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
                        rdr.readByte();
                        rdr.readByte();
                    } else {
                        bits = rdr.checkHeader();
                        if (bits != 0) {
                            return bits;
                        }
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
            return 2;
        }
        return 0;
    }
}
