/*
 * Reads one command element from a WBXML reader into its public fields and passes itself to
 * encodeDelete once the element closes. parse first checks a 16-bit read and an empty-element
 * check. It then loops over tokens, storing integers, a string parsed into cmdId, and nested cred,
 * meta and node children. Any nonzero status stops parsing and is returned as is; zero means the
 * element was read and encoded.
 */
package unnamed;

import com.syvivo.eng.core.LinkedNode;

import java.io.IOException;

public class DeleteCommand extends SyncMlCommandWriter {
    public int cmdId;
    public ManifestEntry meta;
    public int flags;
    public int msgId;
    public WbxmlNodeParser cred;
    public int type;
    public LinkedNode node = null;

    /**
     * Returns 0 on success; otherwise it returns the first nonzero status from readBits,
     * checkEmptyElement, readString or a child parse, or 2 for an unknown token.
     */
    public int parse(WbxmlReader reader) {
        int token = -1;
        int byteBE = reader.readBits(16);
        if (byteBE == 0) {
            byteBE = reader.checkEmptyElement();
            // Status 8 is turned into success, so an empty element returns 0 without reading
            // children or calling encodeDelete.
            if (byteBE == 8) {
                byteBE = 0;
            } else if (byteBE == 0) {
                while (true) {
                    try {
                        token = reader.readToken();
                    } catch (IOException e) {
                        FotaLog.TAG.printLine(e.toString());
                        // An I/O failure becomes token -1, which reaches the default case and ends
                        // parsing with status 2.
                        token = -1;
                    }
                    // Token 1 closes the element.
                    if (token == 1) {
                        reader.readByte();
                        encodeDelete(reader.output, this);
                        return 0;
                    }
                    switch (token) {
                        // Token 0 consumes one byte, then stores the following byte as
                        // pendingToken on the reader, and the loop goes on with status 0.
                        case 0:
                            reader.readByte();
                            token = reader.readByte();
                            reader.pendingToken = token;
                            break;
                        case 7:
                            this.msgId = reader.readInt(token);
                            break;
                        case 11:
                            byteBE = reader.readString(token);
                            this.cmdId = Integer.parseInt(reader.stringValue);
                            break;
                        case 14:
                            // The child's parse status is kept, but the field is then replaced by
                            // the reader's lastNode, so the reader's record wins over the new
                            // object; meta below works the same way through reader.entry.
                            this.cred = new WbxmlNodeParser();
                            byteBE = this.cred.parse(reader);
                            this.cred = reader.lastNode;
                            break;
                        case 20:
                            // The current node is passed in and replaced by the result, so each
                            // token-20 child updates the same field.
                            this.node = reader.readNode(this.node);
                            break;
                        case 26:
                            this.meta = new ManifestEntry();
                            byteBE = this.meta.parse(reader);
                            this.meta = reader.entry;
                            break;
                        case 29:
                            this.type = reader.readInt(token);
                            break;
                        case 38:
                            this.flags = reader.readInt(token);
                            break;
                        default:
                            byteBE = 2;
                            break;
                    }
                    if (byteBE != 0) {
                        return byteBE;
                    }
                }
            } else {
                FotaLog.TAG.printLine("not WBXML_ERR_OK");
            }
        }
        return byteBE;
    }
}
