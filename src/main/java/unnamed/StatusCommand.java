package unnamed;

import com.syvivo.eng.core.LinkedNode;

import java.io.IOException;

/**
 * Status (41): cmdId is CmdID, msgRef MsgRef, cmdRef CmdRef, cmd Cmd, targetRefs and sourceRefs
 * the TargetRef and SourceRef strings, cred the Cred, chal the Meta inside Chal, data the status
 * code and items the Items.
 */
public class StatusCommand extends SyncMlCommandWriter {
    public int cmdId;
    public String msgRef;
    public String cmdRef;
    public String cmd;
    public LinkedNode targetRefs;
    public LinkedNode sourceRefs;
    public WbxmlNodeParser cred;
    public ManifestEntry chal;
    public String data;
    public LinkedNode items;

    /**
     * Returns 0 on success, otherwise the reader's error code; an unknown child gives 2. At its end
     * the status is queued on the reader's session.
     */
    public int parse(WbxmlReader reader) {
        int token = -1;
        int err = reader.readBits(41);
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
                    encodeStatus(reader.output, this);
                    return 0;
                case 9:
                    // Chal holds one Meta.
                    err = reader.readBits(token);
                    if (err == 0 && reader.checkEmptyElement() == 0) {
                        chal = new ManifestEntry();
                        err = chal.parse(reader);
                        if (err == 0) {
                            err = reader.readBits(1);
                        }
                    }
                    break;
                case 10:
                    err = reader.readString(token);
                    cmd = reader.stringValue;
                    break;
                case 11:
                    err = reader.readString(token);
                    cmdId = Integer.parseInt(reader.stringValue);
                    break;
                case 12:
                    err = reader.readString(token);
                    cmdRef = reader.stringValue;
                    break;
                case 14:
                    cred = new WbxmlNodeParser();
                    err = cred.parse(reader);
                    break;
                case 15:
                    err = reader.readString(token);
                    data = reader.stringValue;
                    break;
                case 20:
                    items = reader.readNode(items);
                    break;
                case 28:
                    err = reader.readString(token);
                    msgRef = reader.stringValue;
                    break;
                case 40:
                    err = reader.readString(token);
                    sourceRefs = LinkedNode.appendNode(sourceRefs, null, reader.stringValue);
                    break;
                case 47:
                    err = reader.readString(token);
                    targetRefs = LinkedNode.appendNode(targetRefs, null, reader.stringValue);
                    break;
                default:
                    err = 2;
                    break;
            }
        } while (err == 0);
        return err;
    }
}
