/*
 * Encodes command objects into a WBXML token stream through the inherited encoder calls
 * writeStartTag, writeInlineString, writeEndTag, switchPage and writeOpaque. A caller first sets
 * the output with writeTo and then calls writeSyncMLStart, writeSyncHdr, writeBodyStart, command
 * writers such as writeAlert, writeStatus, writeReplace and writeResults, then writeBodyEnd and
 * writeSyncMLEnd. Each open element stays open across these calls until its matching close,
 * because every end tag closes the innermost open element. Composite writers nest by calling
 * smaller ones, for example writeItem calls writeMeta, which calls writeAnchor, writeEmi and
 * writeMem. Most optional fields are written only when they are non-empty strings or positive
 * numbers, and the first nonzero code from a nested writer is returned at once.
 */
package com.syvivo.eng.core;

import android.text.TextUtils;

import com.syvivo.interfaces.XDMInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.AppLog;
import unnamed.ManifestEntry;
import unnamed.StatusCommand;
import unnamed.SyncHeader;
import unnamed.SyncMLNode;
import unnamed.WbxmlDecoder;
import unnamed.WbxmlElement;
import unnamed.WbxmlNodeParser;
import unnamed.WbxmlParItem;
import unnamed.WbxmlSimpleRecord;
import unnamed.WbxmlTextNode;
import unnamed.XdmAnchorParser;

// Return codes: 0 = ok, 5 = write failed, 6 = missing or empty input.
public class XdmCommandBuilder extends WbxmlEncoder implements XDMInterface {
    /**
     * Opens an element that stays open until closeElement closes it. On every success path each
     * open is matched by exactly one closeElement.
     */
    private int openElement(int code) {
        // Maps the encoder's boolean to the class codes: false becomes 5 and true becomes 0, the
        // same mapping used by writeString and closeElement.
        return !writeStartTag(code, true) ? 5 : 0;
    }

    private int writeString(String value) {
        return !writeInlineString(value) ? 5 : 0;
    }

    private int closeElement() {
        return !writeEndTag() ? 5 : 0;
    }

    /**
     * Writes start tag, inline string and end tag in that order, so writeElement(23, uri) yields
     * an element 23 whose content is the uri. The three return codes are not passed back.
     */
    private void writeElement(int code, String value) {
        openElement(code);
        writeString(value);
        closeElement();
    }

    /**
     * Passes false, unlike openElement. Callers never close what this writes, and it is
     * used only for codes 29 and 18, which carry no content.
     */
    public int writeEmptyElement(int code) {
        return !writeStartTag(code, false) ? 5 : 0;
    }

    public void writeTo(ByteArrayOutputStream stream) {
        // Every writer in this class produces bytes only through the inherited encoder, which
        // writes into the stream given here.
        setOutput(stream);
    }

    /**
     * On success this leaves element 45 open, and the caller must close it with writeSyncMLEnd.
     */
    public int writeSyncMLStart(int version, int publicId, String stringTable, int charset) {
        int result;
        // Element 45 is opened only after the document header succeeds. When the header fails, 5
        // is returned and nothing is opened.
        if (!writeDocumentHeader(version, publicId, stringTable, charset)) {
            result = 5;
        } else {
            // The result of opening 45 is not checked, so the method returns 0 whenever the header
            // was written.
            openElement(45);
            result = 0;
        }
        return result;
    }

    public int writeSyncMLEnd() {
        // endDocument runs only if the close succeeded, because && stops at the first false.
        return writeEndTag() && endDocument() ? 0 : 5;
    }

    public int writeMeta(ManifestEntry meta) {
        // Starting at 5 lets a failed switchPage(1) or switchPage(0) reach the final return as a
        // write failure without its own branch.
        int result = 5;
        if (meta == null) {
            result = 6;
        } else {
            // Element 26 is opened before the page switch, so its own token comes from the current
            // page while all of its children use page 1.
            openElement(26);
            // Children of 26 are written between switchPage(1) and
            // switchPage(0). If the final call fails, result stays 5 even though
            // every child was written.
            if (switchPage(1)) {
                if (!TextUtils.isEmpty(meta.format)) {
                    writeElement(7, meta.format);
                }
                if (!TextUtils.isEmpty(meta.type)) {
                    writeElement(19, meta.type);
                }
                if (!TextUtils.isEmpty(meta.mark)) {
                    writeElement(11, meta.mark);
                }
                // Zero and negative values are left out; the maxMsgSize and maxObjSize checks below
                // follow the same rule.
                if (meta.size > 0) {
                    writeElement(18, String.valueOf(meta.size));
                }
                if (!TextUtils.isEmpty(meta.version)) {
                    writeElement(20, meta.version);
                }
                if (!TextUtils.isEmpty(meta.nextNonce)) {
                    writeElement(16, new String(meta.nextNonce));
                }
                if (meta.maxMsgSize > 0) {
                    writeElement(12, String.valueOf(meta.maxMsgSize));
                }
                if (meta.maxObjSize > 0) {
                    writeElement(21, String.valueOf(meta.maxObjSize));
                }
                // Both uri and name must be present here, although writeAnchor itself accepts either
                // one.
                if (meta.anchor != null && !TextUtils.isEmpty(meta.anchor.uri) && !TextUtils.isEmpty(meta.anchor.name)) {
                    // Both fields were checked above, so writeAnchor cannot return 6 from this
                    // call. A nonzero code is returned at once and the later children are not
                    // written.
                    int anchorResult = writeAnchor(meta.anchor);
                    if (anchorResult != 0) {
                        return anchorResult;
                    }
                }
                if (!TextUtils.isEmpty(meta.emi)) {
                    // The value is already known to be non-empty, so writeEmi returns 0 here. Its
                    // 6 token is a page 1 code, unlike the 6 that writeAlert opens on page 0.
                    int emiResult = writeEmi(meta.emi);
                    if (emiResult != 0) {
                        return emiResult;
                    }
                }
                if (meta.mem != null) {
                    // A non-null mem whose freeMem and freeId are both 0 or below and whose
                    // sharedMem is empty makes writeMem return 6, and writeMeta then returns 6
                    // too.
                    int memResult = writeMem(meta.mem);
                    if (memResult != 0) {
                        return memResult;
                    }
                }
                if (switchPage(0)) {
                    closeElement();
                    result = 0;
                }
            }
        }
        return result;
    }

    public int writeItem(WbxmlParItem item) {
        int result;
        if (item == null) {
            result = 6;
        } else {
            // Children of 20 follow a fixed order: target from item.namespace, source from
            // item.publicId, meta, then data.
            openElement(20);
            if (!TextUtils.isEmpty(item.namespace)) {
                result = writeTarget(item.namespace);
                if (result != 0) {
                    return result;
                }
            }
            if (!TextUtils.isEmpty(item.publicId)) {
                result = writeSource(item.publicId);
                if (result != 0) {
                    return result;
                }
            }
            if (item.meta != null) {
                result = writeMeta(item.meta);
                if (result != 0) {
                    return result;
                }
            }
            if (item.child != null) {
                // Only data types 0, 1 and 2 write anything. Any other type leaves element 20
                // without a data child.
                if (item.child.type == 0) {
                    // For type 0, toStringValue returns String.valueOf(chars), so the data is
                    // written as inline text.
                    writeElement(15, toStringValue(item.child));
                } else if (item.child.type == 1) {
                    openElement(15);
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        // Type 1 data is written as opaque bytes of the given length instead of an
                        // inline string, and a false result returns 5.
                        if (!writeOpaque(item.child.chars, item.child.length)) {
                            return 5;
                        }
                    } catch (IOException e) {
                        // An IOException is logged and the 15 element is still closed after it.
                        AppLog.logger.printLine(e.toString());
                    }
                    closeElement();
                } else if (item.child.type == 2) {
                    // A type 2 data nests an Anchor element inside 15, bracketed by the same 1 and
                    // 0 calls used in writeMeta.
                    openElement(15);
                    if (!switchPage(1)) {
                        return 5;
                    }
                    // writeAnchor returns 6 for a null anchor, or for one with neither uri nor
                    // name, and that code is passed up.
                    result = writeAnchor(item.child.anchor);
                    if (result != 0) {
                        return result;
                    }
                    if (!switchPage(0)) {
                        return 5;
                    }
                    closeElement();
                }
            }
            closeElement();
            // Result is set here because none of the optional branches above may have assigned it.
            result = 0;
        }
        return result;
    }

    public int writeCred(WbxmlNodeParser parser) {
        // The parser is read without a null check, so the caller must pass a non-null value. The
        // method returns 0 unless writeMeta fails.
        openElement(14);
        if (parser.meta != null) {
            int result = writeMeta(parser.meta);
            if (result != 0) {
                return result;
            }
        }
        if (!TextUtils.isEmpty(parser.tagName)) {
            // The tag name becomes the 15 data element after any meta.
            writeElement(15, parser.tagName);
        }
        closeElement();
        return 0;
    }

    public int writeSyncHdr(SyncHeader header) {
        // The header must be non-null. Its children are written in the fixed order below, and
        // empty strings or non-positive numbers are left out.
        openElement(44);
        if (!TextUtils.isEmpty(header.verDtd)) {
            writeElement(49, header.verDtd);
        }
        if (!TextUtils.isEmpty(header.verProto)) {
            writeElement(50, header.verProto);
        }
        if (!TextUtils.isEmpty(header.sessionId)) {
            writeElement(37, header.sessionId);
        }
        // A msgId of 0 or below is left out, so msgId 0 writes no 27 element.
        if (header.msgId > 0) {
            writeElement(27, String.valueOf(header.msgId));
        }
        if (!TextUtils.isEmpty(header.respUri)) {
            writeElement(33, header.respUri);
        }
        if (header.noResp > 0) {
            // A positive noResp adds the content-less 29 element; its value itself is not written.
            writeEmptyElement(29);
        }
        int result;
        if (!TextUtils.isEmpty(header.targetUri)) {
            result = writeTarget(header.targetUri);
            if (result != 0) {
                return result;
            }
        }
        if (!TextUtils.isEmpty(header.sourceUri)) {
            // When a source name is present, the source gets a second element 22 next to the uri.
            if (TextUtils.isEmpty(header.sourceName)) {
                result = writeSource(header.sourceUri);
                if (result != 0) {
                    return result;
                }
            } else {
                // Both uri and name are non-empty on this path, so writeSourceWithName returns 0
                // here.
                result = writeSourceWithName(header.sourceUri, header.sourceName);
                if (result != 0) {
                    return result;
                }
            }
        }
        // auth is written only if it has a meta or a tag name, since writeCred would otherwise emit
        // an empty 14 element.
        if (header.auth != null && (header.auth.meta != null || !TextUtils.isEmpty(header.auth.tagName))) {
            result = writeCred(header.auth);
            if (result != 0) {
                return result;
            }
        }
        if (header.meta != null) {
            result = writeMeta(header.meta);
            if (result != 0) {
                return result;
            }
        }
        closeElement();
        return 0;
    }

    public int writeTarget(String uri) {
        int result;
        if (TextUtils.isEmpty(uri)) {
            result = 6;
        } else {
            // Target is element 46 wrapping a single 23 that holds the uri; writeSource builds the
            // same shape under 39.
            openElement(46);
            writeElement(23, uri);
            closeElement();
            result = 0;
        }
        return result;
    }

    public int writeSource(String uri) {
        int result;
        if (TextUtils.isEmpty(uri)) {
            result = 6;
        } else {
            openElement(39);
            writeElement(23, uri);
            closeElement();
            result = 0;
        }
        return result;
    }

    public int writeSourceWithName(String uri, String name) {
        int result;
        // Returns 6 if either string is empty, while writeSource needs only the uri.
        if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(name)) {
            openElement(39);
            writeElement(23, uri);
            writeElement(22, name);
            closeElement();
            result = 0;
        } else {
            result = 6;
        }
        return result;
    }

    public int writeBodyStart() {
        // Element 43 is left open for the command writers and is closed by writeBodyEnd. The
        // method returns 0 whatever the write result.
        openElement(43);
        return 0;
    }

    public int writeBodyEnd(boolean isFinal) {
        if (isFinal) {
            // The empty 18 must be written before the close so that it sits inside element 43.
            writeEmptyElement(18);
        }
        closeElement();
        return 0;
    }

    public int writeAlert(WbxmlElement element) {
        int result = 6;
        // intValue must not be negative and stringValue must be non-empty, or 6 is returned with
        // nothing written.
        if (element != null && element.intValue >= 0 && !TextUtils.isEmpty(element.stringValue)) {
            openElement(6);
            // An intValue of 0 passes the guard but writes no 11. For example, intValue 0 with
            // stringValue "x" writes only 15 "x" inside element 6.
            if (element.intValue > 0) {
                writeElement(11, String.valueOf(element.intValue));
            }
            if (!TextUtils.isEmpty(element.tagName)) {
                writeElement(60, element.tagName);
            }
            if (!TextUtils.isEmpty(element.stringValue)) {
                writeElement(15, element.stringValue);
            }
            if (element.cred != null) {
                result = writeCred(element.cred);
                if (result != 0) {
                    return result;
                }
            }
            if (element.repeatCount > 0) {
                // A positive repeatCount only adds the empty 29 element; the count itself is not
                // written.
                writeEmptyElement(29);
            }
            if (element.attributes != null) {
                result = writeItemList(element.attributes);
                if (result != 0) {
                    return result;
                }
            }
            closeElement();
            result = 0;
        }
        return result;
    }

    // Writes every string of the list as an element with the given code.
    public int writeStringList(LinkedNode list, int code) {
        if (list != null) {
            String value = (String) LinkedNode.getValue(list);
            LinkedNode next = LinkedNode.getNext(list);
            // The walk stops at the first null or empty value, so an empty string in the middle
            // hides every later string. A list whose head value is empty writes nothing and still
            // returns 0.
            while (!TextUtils.isEmpty(value)) {
                if (!TextUtils.isEmpty(value)) {
                    writeElement(code, value);
                }
                value = (String) LinkedNode.getValue(next);
                next = LinkedNode.getNext(next);
            }
            return 0;
        }
        return 6;
    }

    public int writeStatus(StatusCommand status) {
        int result = 6;
        if (status != null) {
            // The fields are logged before validation, so a status that fails the check below is
            // still logged.
            AppLog.logger.printDebug("xdmEncAddStatus cmd.cmdid = "
                    + status.cmdId);
            AppLog.logger.printDebug("xdmEncAddStatus cmd.msgref = "
                    + status.msgRef);
            AppLog.logger.printDebug("xdmEncAddStatus cmd.cmd = "
                    + status.cmd);
            AppLog.logger.printDebug("xdmEncAddStatus cmd.data = "
                    + status.data);
            // cmdId 0 passes but writes no 11 element. msgRef and data must both be non-empty, or
            // 6 is returned with nothing written.
            if (status.cmdId >= 0 && !TextUtils.isEmpty(status.msgRef)
                    && !TextUtils.isEmpty(status.data)) {
                openElement(41);
                if (status.cmdId > 0) {
                    writeElement(11, String.valueOf(status.cmdId));
                }
                if (!TextUtils.isEmpty(status.msgRef)) {
                    writeElement(28, status.msgRef);
                }
                if (!TextUtils.isEmpty(status.cmdRef)) {
                    writeElement(12, status.cmdRef);
                }
                if (!TextUtils.isEmpty(status.cmd)) {
                    writeElement(10, status.cmd);
                }
                if (status.targetRefs != null) {
                    // writeStringList returns 6 only for a null list, which is excluded here, so
                    // its result is not checked.
                    writeStringList(status.targetRefs, 47);
                }
                if (status.sourceRefs != null) {
                    writeStringList(status.sourceRefs, 40);
                }
                if (status.cred != null) {
                    result = writeCred(status.cred);
                    if (result != 0) {
                        return result;
                    }
                }
                // The challenge is wrapped in element 9 around the 26 element that writeMeta
                // produces.
                if (status.chal != null) {
                    openElement(9);
                    // chal is non-null here, so writeMeta cannot return 6 for a missing meta, only
                    // for a failing nested writer.
                    result = writeMeta(status.chal);
                    if (result != 0) {
                        return result;
                    }
                    closeElement();
                }
                if (!TextUtils.isEmpty(status.data)) {
                    writeElement(15, status.data);
                }
                if (status.items != null) {
                    result = writeItemList(status.items);
                    if (result != 0) {
                        return result;
                    }
                }
                closeElement();
                result = 0;
            }
        }
        return result;
    }

    public int writeReplace(SyncMLNode node) {
        int result;
        if (node == null) {
            result = 6;
        } else {
            openElement(32);
            // Non-positive size and flags are left out, in the same way as the other numeric
            // fields.
            if (node.size > 0) {
                writeElement(11, String.valueOf(node.size));
            }
            if (node.flags > 0) {
                writeEmptyElement(29);
            }
            if (node.cred != null) {
                result = writeCred(node.cred);
                if (result != 0) {
                    return result;
                }
            }
            if (node.meta != null) {
                result = writeMeta(node.meta);
                if (result != 0) {
                    return result;
                }
            }
            if (node.extension != null) {
                // The extension list is written as item elements inside 32 after cred and meta.
                result = writeItemList(node.extension);
                if (result != 0) {
                    return result;
                }
            }
            closeElement();
            result = 0;
        }
        return result;
    }

    // Writes every item of the list, stopping at the first failure.
    public int writeItemList(LinkedNode list) {
        if (list != null) {
            WbxmlParItem item = (WbxmlParItem) LinkedNode.getValue(list);
            LinkedNode next = LinkedNode.getNext(list);
            // The loop ends at the first null value, so a head node with no value writes nothing
            // and returns 0.
            while (item != null) {
                int result = writeItem(item);
                if (result != 0) {
                    return result;
                }
                item = (WbxmlParItem) LinkedNode.getValue(next);
                next = LinkedNode.getNext(next);
            }
            return 0;
        }
        return 6;
    }

    public int writeAnchor(XdmAnchorParser anchor) {
        int result = 6;
        // Either field is enough here. With uri "a" and an empty name, only 15 "a" is written
        // inside element 5.
        if (anchor != null && (!TextUtils.isEmpty(anchor.uri) || !TextUtils.isEmpty(anchor.name))) {
            openElement(5);
            if (!TextUtils.isEmpty(anchor.name)) {
                // Name is written as 10 before the uri as 15. These codes are page 1 tokens when
                // reached from writeMeta or a type 2 item.
                writeElement(10, anchor.name);
            }
            if (!TextUtils.isEmpty(anchor.uri)) {
                writeElement(15, anchor.uri);
            }
            closeElement();
            result = 0;
        }
        return result;
    }

    public int writeMem(WbxmlSimpleRecord record) {
        int result = 6;
        // A record qualifies if freeMem or freeId is positive or sharedMem is set, but freeMem and
        // freeId are then written whenever they are not negative. With freeMem 0, freeId 3 and no
        // sharedMem, both 9 "0" and 8 "3" are written. With freeMem -1, freeId 0 and no sharedMem,
        // nothing is written and 6 is returned.
        if (record != null && (record.freeMem > 0 || record.freeId > 0 || !TextUtils.isEmpty(record.sharedMem))) {
            openElement(13);
            if (record.freeMem >= 0) {
                writeElement(9, String.valueOf(record.freeMem));
            }
            if (record.freeId >= 0) {
                writeElement(8, String.valueOf(record.freeId));
            }
            if (!TextUtils.isEmpty(record.sharedMem)) {
                writeElement(17, record.sharedMem);
            }
            closeElement();
            result = 0;
        }
        return result;
    }

    public int writeEmi(String value) {
        int result = 6;
        if (!TextUtils.isEmpty(value)) {
            // The value is written as a single element 6 with no wrapper element around it.
            writeElement(6, value);
            result = 0;
        }
        return result;
    }

    public int writeResults(WbxmlDecoder decoder) {
        int result;
        if (decoder == null) {
            result = 6;
        } else {
            // Element 34 holds the decoder's code as 11, namespace as 28 and value as 12, then
            // meta, then lastToken as 47, name as 40, and finally items.
            openElement(34);
            if (decoder.code > 0) {
                writeElement(11, String.valueOf(decoder.code));
            }
            if (!TextUtils.isEmpty(decoder.namespace)) {
                writeElement(28, decoder.namespace);
            }
            if (!TextUtils.isEmpty(decoder.value)) {
                writeElement(12, decoder.value);
            }
            if (decoder.element != null) {
                result = writeMeta(decoder.element);
                if (result != 0) {
                    // On a writeMeta failure, element 34 is closed before the code is returned.
                    closeElement();
                    return result;
                }
            }
            if (!TextUtils.isEmpty(decoder.lastToken)) {
                writeElement(47, decoder.lastToken);
            }
            if (!TextUtils.isEmpty(decoder.name)) {
                writeElement(40, decoder.name);
            }
            if (decoder.stack != null) {
                result = writeItemList(decoder.stack);
                if (result != 0) {
                    return result;
                }
            }
            closeElement();
            result = 0;
        }
        return result;
    }

    public String toStringValue(WbxmlTextNode node) {
        // Returns null for a null node or for any type other than 0, so only type 0 text is
        // converted.
        return node != null && node.type == 0 ? String.valueOf(node.chars) : null;
    }
}
