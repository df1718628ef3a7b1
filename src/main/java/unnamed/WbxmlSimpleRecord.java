/*
 * Decodes a three-field record from a WBXML token stream using the same reader protocol as the
 * complex record, plus a beginContent step before the token loop. Tokens 8 and 9 fill the integer
 * fields, token 17 fills sharedMem, and token 1 ends the loop.
 */
package unnamed;

import java.io.IOException;

public class WbxmlSimpleRecord {
    public String sharedMem;
    public int freeId;
    public int freeMem;

    public int parse(WbxmlReader p) {
        int ret = p.readBits(13);
        if (ret != 0) {
            return ret;
        }
        ret = p.checkEmptyElement();
        // Status 8 marks an empty element and returns 0 without touching the fields.
        if (ret == 8) {
            return 0;
        }
        if (ret == 0) {
            // A non-zero status from beginContent is returned before any token is read.
            int ret2 = p.beginContent();
            if (ret2 != 0) {
                return ret2;
            }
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
                    case 8:
                        ret = p.readString(nToken);
                        // Non-numeric text throws NumberFormatException out of parse, as does the
                        // same call for freeMem.
                        this.freeId = Integer.parseInt(p.stringValue);
                        break;
                    case 9:
                        ret = p.readString(nToken);
                        this.freeMem = Integer.parseInt(p.stringValue);
                        break;
                    case 17:
                        ret = p.readString(nToken);
                        this.sharedMem = p.stringValue;
                        break;
                    default:
                        ret = 2;
                        break;
                }
                if (ret != 0) {
                    return ret;
                }
            }
            p.readByte();
            return 0;
        }
        return ret;
    }
}
