package unnamed;

import java.io.IOException;

/**
 * SyncHdr (44): each field is named after the element it holds (targetUri and sourceUri the Target
 * and Source LocURI, sourceName the Source LocName), except auth, which holds the Cred.
 */
public class SyncHeader extends SyncMlCommandWriter {
    public String verDtd;
    public String verProto;
    public String sessionId;
    public int msgId;
    public String targetUri;
    public String sourceUri;
    public String sourceName;
    public String respUri;
    public int noResp;
    public WbxmlNodeParser auth;
    public ManifestEntry meta;

    /**
     * Returns 0 on success, otherwise the reader's error code; an unknown child gives 2. At its end
     * the header is queued on the reader's session.
     */
    public int parse(WbxmlReader reader) {
        int token = -1;
        int err = reader.readBits(44);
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
                    encodeSyncHdr(reader.output, this);
                    return 0;
                case 14:
                    auth = new WbxmlNodeParser();
                    err = auth.parse(reader);
                    break;
                case 26:
                    meta = new ManifestEntry();
                    err = meta.parse(reader);
                    break;
                case 27:
                    err = reader.readString(token);
                    msgId = Integer.parseInt(reader.stringValue);
                    break;
                case 29:
                    noResp = reader.readInt(token);
                    break;
                case 33:
                    err = reader.readString(token);
                    respUri = reader.stringValue;
                    break;
                case 37:
                    err = reader.readString(token);
                    sessionId = reader.stringValue;
                    break;
                case 39:
                    err = reader.readValueToken();
                    sourceUri = reader.textValue;
                    sourceName = reader.locName;
                    break;
                case 46:
                    err = reader.readNameToken();
                    targetUri = reader.nameValue;
                    break;
                case 49:
                    err = reader.readString(token);
                    verDtd = reader.stringValue;
                    break;
                case 50:
                    err = reader.readString(token);
                    verProto = reader.stringValue;
                    break;
                default:
                    err = 2;
                    break;
            }
        } while (err == 0);
        return err;
    }
}
