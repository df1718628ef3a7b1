/*
 * Reads one Copy element the way an Item is read, peeking at each child and handing it to its
 * parser, and on the Copy's END passes the whole command to encodeCopy with the reader's session.
 */
package unnamed;

import com.syvivo.eng.core.LinkedNode;

import java.io.IOException;

/**
 * Copy (13): count is CmdID, cred the Cred, meta the Meta, extension the Items and
 * noResp the NoResp flag.
 */
public class WbxmlTagItem extends SyncMlCommandWriter {
    public int count;
    public WbxmlNodeParser cred;
    public ManifestEntry meta;
    public LinkedNode extension = null;
    public int noResp;

    /**
     * Returns 0 on success, otherwise the reader's error code; an unknown child gives 2. At its end
     * the copy is queued on the reader's session.
     */
    public int parse(WbxmlReader reader) {
        int token = -1;
        int err = reader.readBits(13);
        // An empty Copy returns 0 without ever being passed to encodeCopy.
        if (err != 0 || reader.checkEmptyElement() == 8) {
            return err;
        }
        do {
            try {
                token = reader.readToken();
            } catch (IOException e) {
                AppLog.logger.printLine(e.toString());
                token = -1;
            }
            switch (token) {
                case 0:
                    reader.readByte();
                    reader.pendingToken = reader.readByte();
                    break;
                case 1:
                    reader.readByte();
                    // Queued only once END is taken, so a Copy cut short by an error is never
                    // encoded.
                    encodeCopy(reader.output, this);
                    return 0;
                case 11:
                    err = reader.readString(token);
                    count = Integer.parseInt(reader.stringValue);
                    break;
                case 14:
                    cred = new WbxmlNodeParser();
                    err = cred.parse(reader);
                    break;
                case 20:
                    // Each Item is added after those already read, so extension keeps document
                    // order.
                    extension = reader.readNode(extension);
                    break;
                case 26:
                    meta = new ManifestEntry();
                    err = meta.parse(reader);
                    break;
                case 29:
                    // readInt takes the whole NoResp element and gives 1, since the peeked token
                    // already equals its id.
                    noResp = reader.readInt(token);
                    break;
                default:
                    err = 2;
                    break;
            }
        } while (err == 0);
        return err;
    }
}
