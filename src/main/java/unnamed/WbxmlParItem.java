/*
 * Reads one Item element from the shared reader and keeps each recognised child in a field. The
 * loop peeks at each next token and lets a child parser take its element, stopping at the Item's
 * END or at the first nonzero status.
 */
package unnamed;

import java.io.IOException;

/**
 * Item (20): namespace is the Target LocURI, publicId the Source LocURI, meta the Meta, child
 * the Data and status the MoreData flag.
 */
public class WbxmlParItem {
    public String namespace;
    public String publicId;
    public ManifestEntry meta;
    public WbxmlTextNode child;
    public int status;

    /** Returns 0 on success, otherwise the reader's error code; an unknown child gives 2. */
    public int parse(WbxmlReader reader) {
        int token = -1;
        int err = reader.readBits(20);
        // An empty Item has no END to find, so it returns 0 at once with every field left at its
        // default.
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
                    // SWITCH_PAGE is taken first, then its page byte is stored for later reads.
                    reader.readByte();
                    reader.pendingToken = reader.readByte();
                    break;
                case 1:
                    // Only here is the Item's own END taken; a truncated buffer yields -1 instead,
                    // which the default case turns into 2.
                    reader.readByte();
                    return 0;
                case 15:
                    child = new WbxmlTextNode();
                    err = child.parsePcdata(reader, token);
                    break;
                case 26:
                    meta = new ManifestEntry();
                    err = meta.parse(reader);
                    break;
                case 39:
                    err = reader.readValueToken();
                    publicId = reader.textValue;
                    break;
                case 46:
                    err = reader.readNameToken();
                    namespace = reader.nameValue;
                    break;
                case 52:
                    status = reader.readInt(token);
                    break;
                default:
                    err = 2;
                    break;
            }
        } while (err == 0);
        return err;
    }
}
