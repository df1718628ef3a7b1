package unnamed;

import java.io.IOException;

/**
 * SyncHdr (44): sessionId is VerDTD, targetId VerProto, sourceId SessionID, maxMsgSize MsgID,
 * cred the Target LocURI, meta the Source LocURI, nonce the Source LocName, respUri RespURI, noResp
 * NoResp, auth the Cred and header the Meta.
 */
public class SyncHeader extends SyncMlCommandWriter {
    public String sessionId;
    public String targetId;
    public String sourceId;
    public int maxMsgSize;
    public String cred;
    public String meta;
    public String nonce;
    public String respUri;
    public int noResp;
    public WbxmlNodeParser auth;
    public ManifestEntry header;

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
                    header = new ManifestEntry();
                    err = header.parse(reader);
                    break;
                case 27:
                    err = reader.readString(token);
                    maxMsgSize = Integer.parseInt(reader.stringValue);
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
                    sourceId = reader.stringValue;
                    break;
                case 39:
                    err = reader.readValueToken();
                    meta = reader.textValue;
                    nonce = reader.locName;
                    break;
                case 46:
                    err = reader.readNameToken();
                    cred = reader.nameValue;
                    break;
                case 49:
                    err = reader.readString(token);
                    sessionId = reader.stringValue;
                    break;
                case 50:
                    err = reader.readString(token);
                    targetId = reader.stringValue;
                    break;
                default:
                    err = 2;
                    break;
            }
        } while (err == 0);
        return err;
    }
}
