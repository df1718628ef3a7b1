/*
 * Parses one node from a WbxmlReader. Once readBits(14) returns 0, it reads tokens until token 1:
 * token 15 sets tagName, token 26 parses a ManifestEntry into meta, and token 0 stores the next
 * byte as the reader's pending token. It returns the first non-zero result, or 0 when token 1 is
 * reached.
 */
package unnamed;

import java.io.IOException;

public class WbxmlNodeParser {
    public ManifestEntry meta;
    public String tagName;

    public int parse(WbxmlReader wbxmlReader) {
        int token = -1;
        // A non-zero result here skips the loop entirely and is returned unchanged.
        int result = wbxmlReader.readBits(14);
        if (result == 0) {
            do {
                try {
                    token = wbxmlReader.readToken();
                } catch (IOException e) {
                    FotaLog.logger.printLine(e.toString());
                    // A read failure becomes token -1, which falls to the default case, so result
                    // becomes 2 and the loop ends.
                    token = -1;
                }
                if (token == 1) {
                    // Token 1 consumes one more byte before returning the current result, which is
                    // 0.
                    wbxmlReader.readByte();
                    // The reader records this parser as lastNode before returning.
                    wbxmlReader.lastNode = this;
                    return result;
                }
                switch (token) {
                    case 0:
                        // Case 0 skips one byte and keeps the following byte as pendingToken;
                        // result stays 0, so the loop continues.
                        wbxmlReader.readByte();
                        token = wbxmlReader.readByte();
                        wbxmlReader.pendingToken = token;
                        break;
                    case 15:
                        result = wbxmlReader.readString(token);
                        this.tagName = wbxmlReader.stringValue;
                        break;
                    case 26:
                        this.meta = new ManifestEntry();
                        result = this.meta.parse(wbxmlReader);
                        // The reader's entry replaces the freshly created meta.
                        this.meta = wbxmlReader.entry;
                        break;
                    default:
                        // Any unrecognised token stops parsing and returns 2.
                        result = 2;
                        break;
                }
            } while (result == 0);
        }
        return result;
    }
}
