package unnamed;

import com.syvivo.eng.core.SyncMLSession;

import java.io.IOException;

/**
 * Parses one WBXML SyncML message from the server: SyncML (45) holding SyncHdr (44) and SyncBody
 * (43). Each command parser queues its command on session.nameBuffer (see SyncMlCommandWriter);
 * Map, Put, Results and Sync are read and dropped, and Final sets session.isFinished.
 */
public class SyncMLParser {

    /** Returns 0 on success, otherwise the parsers' error code (2 for an unexpected token or end). */
    public static int parse(SyncMLSession session, byte[] message) {
        try {
            return parseMessage(session, message);
        } catch (NumberFormatException | NullPointerException e) {
            // A message cut short leaves a number or a string unread, which the element parsers
            // meet as one of these.
            AppLog.logger.printLine(e.toString());
            return 2;
        }
    }

    private static int parseMessage(SyncMLSession session, byte[] message) {
        WbxmlReader reader = new WbxmlReader();
        reader.setBuffer(message, 0);
        reader.parseNode(new WbxmlHeader());
        reader.output = session;
        session.isFinished = false;
        int token = -1;
        int err = reader.readBits(45);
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
                case 43:
                    err = parseBody(reader);
                    break;
                case 44:
                    err = new SyncHeader().parse(reader);
                    break;
                default:
                    err = 2;
                    break;
            }
        } while (err == 0);
        return err;
    }

    private static int parseBody(WbxmlReader reader) {
        int token = -1;
        int err = reader.readBits(43);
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
                    err = new WbxmlMetaParser().parse(reader);
                    break;
                case 6:
                    err = new WbxmlElement().parse(reader);
                    break;
                case 8:
                    err = new WbxmlElementParser().parse(reader);
                    break;
                case 13:
                    err = new WbxmlTagItem().parse(reader);
                    break;
                case 16:
                    err = new DeleteCommand().parse(reader);
                    break;
                case 17:
                    err = new WbxmlElement2().parse(reader);
                    break;
                case 18:
                    reader.output.isFinished = reader.readInt(token) == 1;
                    break;
                case 19:
                    err = new WbxmlAttributeParser().parse(reader);
                    break;
                case 24:
                    err = new ProtoDecoder().decode(reader);
                    break;
                case 31:
                    err = new WbxmlComplexRecord().parse(reader);
                    break;
                case 32:
                    err = new SyncMLNode().parse(reader);
                    break;
                case 34:
                    err = new WbxmlDecoder().decode(reader);
                    break;
                case 36:
                    err = new WbxmlDocumentParser().parse(reader);
                    break;
                case 41:
                    err = new StatusCommand().parse(reader);
                    break;
                case 42:
                    err = new XdmListNode().parse(reader);
                    break;
                default:
                    err = 2;
                    break;
            }
        } while (err == 0);
        return err;
    }
}
