/*
 * Extends the core reader with the element-level steps the SyncML parsers need. Every tag byte is
 * matched by its low six bits, with bit 64 marking an element that has content, and the end of the
 * buffer shows up as -1 from readByte and peek. Text reads leave their result in shared fields, so
 * a caller must copy the value out before the next read overwrites it.
 */
package unnamed;

import com.syvivo.eng.core.LinkedNode;
import com.syvivo.eng.core.SyncMLSession;

import java.io.IOException;

/**
 * The reader the SyncML element parsers share. Each parser takes its tag with readBits(id), asks
 * checkEmptyElement() whether the element is empty (8), looks at each child with readToken()
 * without taking it, and takes END or a page switch with readByte(). A child parser leaves its
 * result here: a Cred in lastNode, a Meta in entry.
 * Status codes: 0 ok, 2 an unexpected token or the end of the buffer, 8 an empty element.
 */
public class WbxmlReader extends com.syvivo.eng.core.WbxmlReader {
    /** The session each parsed command is queued on. */
    public SyncMLSession output;
    /** The code page the last SWITCH_PAGE chose. */
    public int pendingToken;
    public WbxmlNodeParser lastNode;
    public ManifestEntry entry;
    /** Text of the last element read by readString. */
    public String stringValue;
    /** LocURI of the last Target, of the last Source, and the last LocName. */
    public String nameValue;
    public String textValue;
    public String locName;
    /**
     * Last byte readBits took, -1 at the end of the buffer; checkEmptyElement reads its content
     * bit.
     */
    private int lastTag;

    /** Takes one byte; -1 at the end of the buffer. */
    @Override
    public int readByte() {
        try {
            return super.readByte();
        } catch (IOException e) {
            // End of buffer becomes -1, a value no element id or global token matches.
            return -1;
        }
    }

    /**
     * Returns the next token without taking it: an element's id, or the global token itself
     * (END 1, SWITCH_PAGE 0, STR_I 3, STR_T 0x83, OPAQUE 0xC3); -1 at the end of the buffer.
     */
    public int readToken() throws IOException {
        return peek();
    }

    private int peek() {
        if (buffer == null || position >= buffer.length) {
            return -1;
        }
        int t = buffer[position] & 255;
        // Global tokens keep their whole byte, so OPAQUE 0xC3 (low bits 3) is not mistaken for
        // STR_I; element tags drop their content and attribute bits, so 0x54 reads as Item 20.
        return (t & 63) < 5 ? t : t & 63;
    }

    /** Takes the tag of element id: 0, or 2 when another token stands there. */
    public int readBits(int id) {
        lastTag = readByte();
        // The byte is consumed even on a mismatch, so a caller cannot retry another id at the same
        // position.
        return lastTag >= 0 && (lastTag & 63) == id ? 0 : 2;
    }

    /** 8 when the tag readBits took has no content, else 0. */
    public int checkEmptyElement() {
        return (lastTag & 64) == 0 ? 8 : 0;
    }

    /** Nothing to set up before the children: readBits has already taken the tag. */
    public int beginContent() {
        return 0;
    }

    /** Reads element id and its text (inline, string table or opaque) into stringValue. */
    public int readString(int id) {
        int rc = readBits(id);
        if (rc != 0) {
            return rc;
        }
        if (checkEmptyElement() == 8) {
            stringValue = "";
            return 0;
        }
        StringBuilder text = new StringBuilder();
        try {
            // Reads text parts until END and joins them; any other token, including -1 at the end
            // of the buffer, stops with 2 and leaves stringValue as it was.
            for (int t = readByte(); t != 1; t = readByte()) {
                String part = t == 3 ? readInlineString() : t == 131 ? readTextString() : t == 195 ? readOpaqueString(t) : null;
                if (part == null) {
                    return 2;
                }
                text.append(part);
            }
        } catch (IOException e) {
            FotaLog.logger.printLine(e.toString());
            return 2;
        }
        stringValue = text.toString();
        return 0;
    }

    /** Takes flag element id (NoResp, Archive, SftDel, Final): 1 when it was read whole. */
    public int readInt(int id) {
        // When the next token is not id nothing is taken and the result is 0; a present flag
        // counts as 1 whatever it holds.
        return peek() == id && checkHeader() == 0 ? 1 : 0;
    }

    /** Skips the element (or string) at the current position with all it holds: 0, or 2 at the end of the buffer. */
    public int checkHeader() {
        // depth counts open elements; a tag or string at depth 0 that opens nothing ends the loop
        // after one step, so an empty tag takes one byte and 0x5D 0x01 takes two.
        int depth = 0;
        try {
            do {
                int t = super.readByte();
                if (t == 1) {
                    depth--;
                } else if (t == 0) {
                    super.readByte();
                } else if (t == 3) {
                    // Inline strings end at a zero byte.
                    while (super.readByte() != 0) {
                    }
                } else if (t == 2 || t == 131) {
                    readMbUint();
                } else if (t == 195) {
                    // Opaque data is skipped by its length, which must not run past the buffer's
                    // end.
                    position += readMbUint();
                    if (position > buffer.length) {
                        return 2;
                    }
                } else if ((t & 63) >= 5 && (t & 64) != 0) {
                    depth++;
                }
            } while (depth > 0);
        } catch (IOException e) {
            FotaLog.logger.printLine(e.toString());
            return 2;
        }
        return 0;
    }

    /** Parses one Item (20) onto the end of list and returns the list. */
    public LinkedNode readNode(LinkedNode list) {
        WbxmlParItem item = new WbxmlParItem();
        item.parse(this);
        return LinkedNode.appendNode(list, null, item);
    }

    /** Parses one MapItem (25) onto the end of list and returns the list. */
    public LinkedNode readBlob(LinkedNode list) {
        WbxmlAttribute mapItem = new WbxmlAttribute();
        mapItem.parse(this, mapItem);
        return LinkedNode.appendNode(list, null, mapItem);
    }

    /** Reads a Target (46): its LocURI into nameValue. */
    public int readNameToken() {
        int rc = readLocation(46);
        nameValue = stringValue;
        return rc;
    }

    /** Reads a Source (39): its LocURI into textValue, its LocName into locName. */
    public int readValueToken() {
        int rc = readLocation(39);
        textValue = stringValue;
        return rc;
    }

    private int readLocation(int id) {
        String uri = null;
        // Cleared first so a Source without a LocName does not report the previous one.
        locName = null;
        int rc = readBits(id);
        if (rc == 0 && checkEmptyElement() == 0) {
            // Only LocURI (23) and LocName (22) are accepted; any other child, or -1 at the end of
            // the buffer, stops the loop with 2 and leaves END untaken.
            for (int t = peek(); t != 1 && rc == 0; t = peek()) {
                rc = t == 23 || t == 22 ? readString(t) : 2;
                if (t == 23) {
                    uri = stringValue;
                } else if (t == 22) {
                    locName = stringValue;
                }
            }
            if (rc == 0) {
                readByte();
            }
        }
        // stringValue ends as the LocURI, or null when the element was empty, had none or failed
        // before it; readNameToken and readValueToken copy it out.
        stringValue = uri;
        return rc;
    }
}
