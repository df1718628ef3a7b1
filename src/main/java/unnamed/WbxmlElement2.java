/*
 * Parses one element from a WbxmlReader into the number, count, text, meta and extra fields, then
 * passes the finished element to encodeExec with the reader's output. parse reads tokens in a loop
 * until token 1 closes the element or a nonzero code stops it.
 */
package unnamed;

import java.io.IOException;

import com.syvivo.eng.core.LinkedNode;

public class WbxmlElement2 extends SyncMlCommandWriter {
    public ManifestEntry meta;
    public int count;
    public LinkedNode extra = null;
    public int number;
    public String text;

    /**
     * Returns 0 on success. Otherwise it returns the nonzero code from readBits,
     * checkEmptyElement, readString or meta parsing, or 2 for an unknown token.
     */
    public int parse(WbxmlReader encoder) {
        int tag = -1;
        // A nonzero result here is returned directly without reading any tokens.
        int code = encoder.readBits(17);
        if (code == 0) {
            code = encoder.checkEmptyElement();
            // When checkEmptyElement returns 8, the result is 0 and no child elements are read.
            if (code == 8) {
                code = 0;
            } else {
                if (code != 0) {
                    AppLog.logger.printLine("not WBXML_ERR_OK");
                    return code;
                }
                do {
                    try {
                        tag = encoder.readToken();
                    } catch (IOException e) {
                        // A read failure sets the tag to -1, which falls to the default branch,
                        // sets code 2 and ends the loop.
                        AppLog.logger.printLine(e.toString());
                        tag = -1;
                    }
                    if (tag == 1) {
                        // Token 1 consumes one more byte, and only then is encodeExec called and 0
                        // returned.
                        encoder.readByte();
                        encodeExec(encoder.output, this);
                        return 0;
                    }
                    switch (tag) {
                        case 0:
                            // Token 0 skips one byte and stores the following byte as pendingToken
                            // for the reader.
                            encoder.readByte();
                            tag = encoder.readByte();
                            encoder.pendingToken = tag;
                            break;
                        case 11:
                            code = encoder.readString(tag);
                            // Integer.parseInt throws NumberFormatException on non-numeric text,
                            // and nothing here catches it.
                            this.number = Integer.parseInt(encoder.stringValue);
                            break;
                        case 20:
                            // The current extra is passed in, and the node readNode returns
                            // replaces it.
                            extra = encoder.readNode(extra);
                            break;
                        case 26:
                            this.meta = new ManifestEntry();
                            code = this.meta.parse(encoder);
                            // The reader's entry replaces the instance created above, so
                            // that is the one kept.
                            this.meta = encoder.entry;
                            break;
                        case 29:
                            // count takes readInt's result, while code keeps its previous value,
                            // so the loop continues.
                            count = encoder.readInt(tag);
                            break;
                        case 60:
                            code = encoder.readString(tag);
                            this.text = encoder.stringValue;
                            break;
                        default:
                            code = 2;
                            break;
                    }
                } while (code == 0);
            }
        }
        return code;
    }
}
