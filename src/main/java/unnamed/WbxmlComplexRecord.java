/*
 * Decodes one record from a WBXML token stream into its public fields. parse checks the opening
 * through the reader and treats an empty element as success. It then reads tokens until token 1
 * closes the element, storing numbers, a linked node, and nested cred and meta records that are
 * parsed by their own classes. Any non-zero status stops parsing and is returned to the caller.
 */
package unnamed;

import com.syvivo.eng.core.LinkedNode;

import java.io.IOException;

public class WbxmlComplexRecord {
    public WbxmlNodeParser cred;
    public LinkedNode payload = null;
    public ManifestEntry meta;
    public int count;
    public int flags;
    public int mode;

    /**
     * Returns 0 on success, or else the first non-zero status from the reader or a nested parse;
     * an unknown token gives 2.
     */
    public int parse(WbxmlReader p) {
        int ret = p.readBits(31);
        if (ret != 0) {
            return ret;
        }
        ret = p.checkEmptyElement();
        // Status 8 from checkEmptyElement means the element has no content, which counts as a
        // successful, empty parse.
        if (ret == 8) {
            return 0;
        }
        if (ret == 0) {
            // A failed read gives token -1, which the default case ends with 2.
            int nToken = -1;
            while (true) {
                try {
                    nToken = p.readToken();
                } catch (IOException e) {
                    FotaLog.logger.printLine(e.toString());
                    nToken = -1;
                }
                if (nToken == 1) {
                    break;
                }
                switch (nToken) {
                    // Token 0 consumes one byte, then reads the next byte into the reader's
                    // pendingToken before looping.
                    case 0:
                        p.readByte();
                        nToken = p.readByte();
                        if (ret == 0) {
                            p.pendingToken = nToken;
                            continue;
                        } else {
                            return ret;
                        }
                    case 11:
                        ret = p.readString(nToken);
                        // A value that is not a decimal integer makes parseInt throw
                        // NumberFormatException, which parse does not catch.
                        this.count = Integer.parseInt(p.stringValue);
                        break;
                    case 14:
                        this.cred = new WbxmlNodeParser();
                        ret = this.cred.parse(p);
                        // The field ends up holding the reader's lastNode, not the instance just
                        // parsed into.
                        this.cred = p.lastNode;
                        break;
                    case 20:
                        this.payload = p.readNode(this.payload);
                        break;
                    case 21:
                        ret = p.readString(nToken);
                        this.flags = Integer.parseInt(p.stringValue);
                        break;
                    case 26:
                        this.meta = new ManifestEntry();
                        ret = this.meta.parse(p);
                        // As with cred, the field ends up holding the reader's entry, not
                        // the new instance.
                        this.meta = p.entry;
                        break;
                    case 29:
                        this.mode = p.readInt(nToken);
                        break;
                    default:
                        ret = 2;
                        break;
                }
                if (ret != 0) {
                    return ret;
                }
            }
            // Consumes one more byte after the closing token before reporting success.
            p.readByte();
            return 0;
        }
        return ret;
    }
}
