/*
 * Parses one WBXML element from a WbxmlReader into public fields, then writes it to the reader's
 * output through the inherited encodeGet. After the header read and the empty-element check, a
 * loop dispatches on each child token. Numeric text goes into int fields, and child nodes and meta
 * entries are parsed and then taken from the reader. The loop ends at end token 1 or at the first
 * nonzero status.
 */
package unnamed;

import com.syvivo.eng.core.LinkedNode;

import java.io.IOException;

public class WbxmlAttributeParser extends SyncMlCommandWriter {

    public LinkedNode attributes;
    public ManifestEntry meta;
    public int numericValue;
    public int opaqueLength;
    public WbxmlNodeParser cred;
    public int altValue;

    public WbxmlAttributeParser() {
        this.attributes = null;
    }

    /**
     * Returns 0 on success, 2 for an unknown token or non-numeric text, or otherwise the nonzero
     * status from the reader or a child parser.
     */
    public int parse(WbxmlReader rdr) {
        int token = -1;
        int st = rdr.readBits(19);
        if (st != 0) {
            return st;
        }
        int mlen = rdr.checkEmptyElement();
        // Status 8 marks an element with no content. It returns 0 without calling encodeGet.
        if (mlen == 8) {
            return 0;
        }
        if (mlen != 0) {
            AppLog.logger.printLine("not WBXML_ERR_OK");
            return mlen;
        }
        do {
            try {
                token = rdr.readToken();
            } catch (IOException e) {
                AppLog.logger.printLine(e.toString());
                token = -1;
            }
            // Token 1 closes the element: the end byte is consumed and encodeGet runs only here,
            // so it sees every field set by earlier tokens.
            if (token == 1) {
                rdr.readByte();
                encodeGet(rdr.output, this);
                return 0;
            } else {
                switch (token) {
                    case 0:
                        // Token 0 consumes two bytes and keeps the second as the reader's
                        // pendingToken.
                        rdr.readByte();
                        token = rdr.readByte();
                        if (mlen != 0) {
                            return mlen;
                        }
                        rdr.pendingToken = token;
                        break;
                    case 11:
                        mlen = rdr.readString(token);
                        try {
                            this.numericValue = Integer.parseInt(rdr.stringValue);
                        } catch (NumberFormatException e) {
                            AppLog.logger.printLine(e.toString());
                            return 2;
                        }
                        break;
                    case 14:
                        this.cred = new WbxmlNodeParser();
                        mlen = this.cred.parse(rdr);
                        // The freshly built reader is replaced by the reader's lastNode.
                        this.cred = rdr.lastNode;
                        break;
                    case 20:
                        this.attributes = rdr.readNode(this.attributes);
                        break;
                    case 21:
                        mlen = rdr.readString(token);
                        try {
                            this.altValue = Integer.parseInt(rdr.stringValue);
                        } catch (NumberFormatException e) {
                            AppLog.logger.printLine(e.toString());
                            return 2;
                        }
                        break;
                    case 26:
                        this.meta = new ManifestEntry();
                        mlen = this.meta.parse(rdr);
                        this.meta = rdr.entry;
                        break;
                    case 29:
                        // readInt's result is stored as a value, not as a status, so mlen stays 0
                        // and the loop continues.
                        this.opaqueLength = rdr.readInt(token);
                        break;
                    // Any other token, including the -1 set after an IOException, stops parsing
                    // with status 2.
                    default:
                        return 2;
                }
            }
        } while (mlen == 0);
        return mlen;
    }
}
