package unnamed;

import java.io.IOException;

/**
 * Meta (26). Its children stand in the MetInf code page (1), which the element switches to first.
 */
public class ManifestEntry {
    public String url;
    public String title;
    public String category;
    public int count;
    public String summary;
    public String description;
    public int priority;
    public int level;
    public XdmAnchorParser header;
    public String packageName;
    public WbxmlSimpleRecord attributes;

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
                    header = new XdmAnchorParser();
                    err = header.parse(reader);
                    break;
                case 6:
                    err = reader.readString(token);
                    packageName = reader.stringValue;
                    break;
                case 7:
                    err = reader.readString(token);
                    url = reader.stringValue;
                    break;
                case 11:
                    err = reader.readString(token);
                    category = reader.stringValue;
                    break;
                case 12:
                    err = reader.readString(token);
                    priority = Integer.parseInt(reader.stringValue);
                    break;
                case 13:
                    attributes = new WbxmlSimpleRecord();
                    err = attributes.parse(reader);
                    break;
                case 16:
                    err = reader.readString(token);
                    description = reader.stringValue;
                    break;
                case 18:
                    err = reader.readString(token);
                    count = Integer.parseInt(reader.stringValue);
                    break;
                case 19:
                    err = reader.readString(token);
                    title = reader.stringValue;
                    break;
                case 20:
                    err = reader.readString(token);
                    summary = reader.stringValue;
                    break;
                case 21:
                    err = reader.readString(token);
                    level = Integer.parseInt(reader.stringValue);
                    break;
                default:
                    err = 2;
                    break;
            }
        } while (err == 0);
        return err;
    }
}
