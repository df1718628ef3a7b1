package unnamed;

import java.io.IOException;

/**
 * Meta (26). Its children stand in the MetInf code page (1), which the element switches to first.
 */
public class ManifestEntry {
    public String format;
    public String type;
    public String mark;
    public int size;
    public String version;
    public String nextNonce;
    public int maxMsgSize;
    public int maxObjSize;
    public XdmAnchorParser anchor;
    public String emi;
    public WbxmlSimpleRecord mem;

    /**
     * Returns 0 on success, otherwise the reader's error code; an unknown child gives 2. The reader's
     * entry is this Meta from the start.
     */
    public int parse(WbxmlReader reader) {
        int token = -1;
        reader.entry = this;
        int err = reader.readBits(26);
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
                    return 0;
                case 5:
                    anchor = new XdmAnchorParser();
                    err = anchor.parse(reader);
                    break;
                case 6:
                    err = reader.readString(token);
                    emi = reader.stringValue;
                    break;
                case 7:
                    err = reader.readString(token);
                    format = reader.stringValue;
                    break;
                case 11:
                    err = reader.readString(token);
                    mark = reader.stringValue;
                    break;
                case 12:
                    err = reader.readString(token);
                    maxMsgSize = Integer.parseInt(reader.stringValue);
                    break;
                case 13:
                    mem = new WbxmlSimpleRecord();
                    err = mem.parse(reader);
                    break;
                case 16:
                    err = reader.readString(token);
                    nextNonce = reader.stringValue;
                    break;
                case 18:
                    err = reader.readString(token);
                    size = Integer.parseInt(reader.stringValue);
                    break;
                case 19:
                    err = reader.readString(token);
                    type = reader.stringValue;
                    break;
                case 20:
                    err = reader.readString(token);
                    version = reader.stringValue;
                    break;
                case 21:
                    err = reader.readString(token);
                    maxObjSize = Integer.parseInt(reader.stringValue);
                    break;
                default:
                    err = 2;
                    break;
            }
        } while (err == 0);
        return err;
    }
}
