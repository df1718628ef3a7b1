/*
 * Parses a WBXML container element and re-encodes it to the reader's output. After the header and
 * the empty-element check, each child token either fills a field on this object or hands the
 * reader to a new parser of that child's type, which reads the child itself. A nested element of
 * the same kind recurses through a new WbxmlElementParser. Token 1 writes the end with
 * encodeAtomicEnd. The loop stops at token 1 or at the first nonzero status from the reader or a
 * child parser.
 */
package unnamed;

import com.syvivo.eng.core.NodeList;

import java.io.IOException;

public class WbxmlElementParser extends SyncMlCommandWriter {

    public int numericValue;
    public NodeList subParser;
    public ManifestEntry meta;
    public int opaqueLength;

    /**
     * Returns 0 for an empty element or on reaching the end token, 2 for an unknown token or
     * non-numeric text, and otherwise the first nonzero status seen.
     */
    public int parse(WbxmlReader rdr) {
        var token = -1;
        var status = rdr.readBits(8);
        if (status != 0) {
            return status;
        }
        var bits = rdr.checkEmptyElement();
        // Status 8 marks an empty element. It returns 0 before encodeAtomicStart runs, so nothing
        // is written for it.
        if (bits == 8) {
            return 0;
        }
        if (bits != 0) {
            AppLog.logger.printLine("not WBXML_ERR_OK");
            return bits;
        }
        // The element is announced to the output before its first child element, or at its end if it has none
        var firstToken = true;
        do {
            try {
                token = rdr.readToken();
            } catch (IOException e) {
                AppLog.logger.printLine(e.toString());
                // An IOException maps the token to -1. That falls to the default case and ends the
                // loop with status 2.
                token = -1;
            }
            // If no child parser ran before the end token, firstToken is still true and the start
            // is written here. An element that reaches its end therefore gets exactly one start
            // and one end.
            if (token == 1) {
                rdr.readByte();
                if (firstToken) {
                    encodeAtomicStart(rdr.output, this);
                }
                encodeAtomicEnd(rdr.output);
                return 0;
            }
            switch (token) {
                case 0: {
                    // Token 0 reads two bytes and keeps the second as pendingToken. status is
                    // untouched, so the loop goes on.
                    rdr.readByte();
                    token = rdr.readByte();
                    rdr.pendingToken = token;
                    break;
                }
                case 5: {
                    if (firstToken) {
                        encodeAtomicStart(rdr.output, this);
                        firstToken = false;
                    }
                    // The child parser consumes its own element, and its status decides whether
                    // this loop continues.
                    status = new WbxmlMetaParser().parse(rdr);
                    break;
                }
                case 8: {
                    if (firstToken) {
                        encodeAtomicStart(rdr.output, this);
                        firstToken = false;
                    }
                    status = new WbxmlElementParser().parse(rdr);
                    break;
                }
                case 11: {
                    status = rdr.readString(token);
                    try {
                        // A non-numeric text sets status 2, which ends the loop. Otherwise status
                        // comes from readString.
                        this.numericValue = Integer.parseInt(rdr.stringValue);
                    } catch (NumberFormatException e) {
                        AppLog.logger.printLine(e.toString());
                        status = 2;
                    }
                    break;
                }
                case 13: {
                    if (firstToken) {
                        encodeAtomicStart(rdr.output, this);
                        firstToken = false;
                    }
                    status = new WbxmlTagItem().parse(rdr);
                    break;
                }
                case 16: {
                    if (firstToken) {
                        encodeAtomicStart(rdr.output, this);
                        firstToken = false;
                    }
                    status = new DeleteCommand().parse(rdr);
                    break;
                }
                case 17: {
                    if (firstToken) {
                        encodeAtomicStart(rdr.output, this);
                        firstToken = false;
                    }
                    status = new WbxmlElement2().parse(rdr);
                    break;
                }
                case 24: {
                    if (firstToken) {
                        encodeAtomicStart(rdr.output, this);
                        firstToken = false;
                    }
                    status = new ProtoDecoder().decode(rdr);
                    break;
                }
                // Tokens 11, 26 and 29 only fill fields and never write the start. If they come
                // before the first child, their values are already on this object when
                // encodeAtomicStart receives it.
                case 26: {
                    this.meta = new ManifestEntry();
                    status = this.meta.parse(rdr);
                    // The freshly built reader is replaced by the reader's entry.
                    this.meta = rdr.entry;
                    break;
                }
                case 29: {
                    // readInt returns a value, not a status, so status stays 0 and the loop
                    // continues.
                    this.opaqueLength = rdr.readInt(token);
                    break;
                }
                case 32: {
                    if (firstToken) {
                        encodeAtomicStart(rdr.output, this);
                        firstToken = false;
                    }
                    status = new SyncMLNode().parse(rdr);
                    break;
                }
                case 36: {
                    if (firstToken) {
                        encodeAtomicStart(rdr.output, this);
                        firstToken = false;
                    }
                    status = new WbxmlDocumentParser().parse(rdr);
                    break;
                }
                case 42: {
                    if (firstToken) {
                        encodeAtomicStart(rdr.output, this);
                        firstToken = false;
                    }
                    status = new XdmListNode().parse(rdr);
                    break;
                }
                default:
                    // Any unlisted token stops the loop and is returned as status 2.
                    status = 2;
            }
        } while (status == 0);
        return status;
    }
}
