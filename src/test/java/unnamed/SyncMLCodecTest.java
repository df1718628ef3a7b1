/*
 * Builds WBXML SyncML messages by hand with a fluent writer on w, parses them with SyncMLParser on
 * a daemon thread and checks the commands queued in session.nameBuffer.
 * builtStatusAndResultsParseBack writes a Status and a Results with XdmCommandBuilder and reads
 * them back with WbxmlReader in the same order. Smaller tests cover NodeList ordering, Base64Util
 * skipping non-ASCII bytes, and error code 2 for every truncation of the message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvivo.eng.core.Base64Util;
import com.syvivo.eng.core.LinkedNode;
import com.syvivo.eng.core.NodeList;
import com.syvivo.eng.core.SyncMLSession;
import com.syvivo.eng.core.XdmCommandBuilder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncMLCodecTest {
    /**
     * Shared output of the writer helpers below; each appends WBXML tokens to it and returns this
     * for chaining.
     */
    private final ByteArrayOutputStream w = new ByteArrayOutputStream();

    private SyncMLCodecTest open(int tag) {
        // Sets the WBXML content bit 0x40, marking an element with content that an END must close;
        // tag 45 becomes 109.
        w.write(tag | 64);
        return this;
    }

    private SyncMLCodecTest end() {
        // WBXML END token, closing the most recently opened element.
        w.write(1);
        return this;
    }

    private SyncMLCodecTest leaf(int tag, String text) {
        // STR_I (3): an inline string, its bytes, a 0 terminator, then END for the element.
        open(tag).w.write(3);
        w.writeBytes(text.getBytes());
        w.write(0);
        return end();
    }

    private SyncMLCodecTest page(int page) {
        // SWITCH_PAGE token 0, then the code page index; the message switches to page 1 and back
        // to 0.
        w.write(0);
        w.write(page);
        return this;
    }

    private SyncMLCodecTest item(String target, String data) {
        // The target leaf comes back as the parsed item's namespace and the data leaf as its
        // child, as serverMessageQueuesEachCommand checks.
        return open(20).open(46).leaf(23, target).end().leaf(15, data).end();
    }

    /** SyncHdr, then Status, Get, Replace, Exec, Alert, Sequence{Replace, Atomic{Replace}}, Final. */
    private byte[] serverMessage() {
        // String table: DM at offset 0 and ./DevInfo/Mod at offset 3, each ended by a zero byte.
        byte[] strings = "DM\0./DevInfo/Mod\0".getBytes();
        // Header: version byte 2 (WBXML 1.2), public id 0 followed by string-table index 0 (so
        // DM), charset 106 (UTF-8 by its IANA number), then the table length.
        w.writeBytes(new byte[] {2, 0, 0, 106, (byte) strings.length});
        w.writeBytes(strings);
        open(45).open(44).leaf(49, "1.2").leaf(50, "DM/1.2").leaf(37, "1A").leaf(27, "1")
                .open(46).leaf(23, "IMEI:001").end().open(39).leaf(23, "http://server-main.example/dm").end()
                .open(14).open(26).page(1).leaf(19, "syncml:auth-md5").leaf(7, "b64").page(0).end()
                .leaf(15, "c2VjcmV0").end().open(26).page(1).leaf(12, "5120").page(0).end().end();
        open(43).open(41).leaf(11, "1").leaf(28, "1").leaf(12, "0").leaf(10, "SyncHdr").leaf(47, "IMEI:001")
                .leaf(15, "212").end();
        // 0x83 is STR_T, a string-table reference; offset 3 gives ./DevInfo/Mod, which the Get's
        // item returns as its namespace.
        open(19).leaf(11, "2").open(20).open(46).open(23).w.writeBytes(new byte[] {(byte) 0x83, 3});
        // Four ENDs: the three elements opened after the command id, then the command itself.
        end().end().end().end();
        open(32).leaf(11, "3").open(20).open(46).leaf(23, "./DiagMon/Ext").end().open(15)
                .w.writeBytes(new byte[] {(byte) 0xC3, 3, 'a', 0, 'c'});
        end().end().end();
        open(17).leaf(11, "4").open(20).open(46).leaf(23, "./DiagMon/CFailLogUpload/Operations/Upload").end()
                .open(15).page(1).leaf(16, "bm9uY2U=").page(0).end().end().end();
        open(6).leaf(11, "5").leaf(15, "1100").item("./UI", "Upload logs?").end();
        // The Sequence (id 6) holds a Replace (7) and an Atomic (8) nesting a Replace (9); nested
        // commands go to the Sequence's and Atomic's own lists, not the top-level queue.
        open(36).leaf(11, "6").open(32).leaf(11, "7").item("./a", "x").end()
                .open(8).leaf(11, "8").open(32).leaf(11, "9").item("./b", "y").end().end().end();
        // 18 without the content bit is an empty element; it sets session.isFinished.
        w.write(18);
        // These two ENDs close the body and the message opened at the start.
        end().end();
        return w.toByteArray();
    }

    /** Parses on a daemon thread, so that a parser stuck in a loop fails the test instead of hanging the run. */
    private static int parse(SyncMLSession session, byte[] message) throws Exception {
        FutureTask<Integer> task = new FutureTask<Integer>(() -> SyncMLParser.parse(session, message));
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        // A parser exception arrives wrapped in ExecutionException and a stuck parser as
        // TimeoutException; either one fails the test.
        return task.get(10, TimeUnit.SECONDS);
    }

    private static AccountProfileLoader cmd(NodeList list, int i) {
        return (AccountProfileLoader) NodeList.get(list, i);
    }

    private static String names(NodeList list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.size; i++) {
            names.append(i == 0 ? "" : " ").append(cmd(list, i).m_szCmd);
        }
        return names.toString();
    }

    private static WbxmlParItem first(LinkedNode items) {
        return (WbxmlParItem) items.value;
    }

    @Test
    public void serverMessageQueuesEachCommand() throws Exception {
        SyncMLSession session = new SyncMLSession();
        assertEquals(0, parse(session, serverMessage()));
        NodeList queue = session.nameBuffer;
        // The nested commands are absent here: the Sequence shows up only as Sequence_Start.
        assertEquals("SyncHdr Status Get Replace Exec Alert Sequence_Start", names(queue));
        assertTrue(session.isFinished);

        SyncHeader header = cmd(queue, 0).m_Header;
        assertEquals("1A", header.sessionId);
        assertEquals(1, header.msgId);
        assertEquals("IMEI:001", header.targetUri);
        assertEquals("http://server-main.example/dm", header.sourceUri);
        assertEquals("c2VjcmV0", header.auth.tagName);
        assertEquals("syncml:auth-md5", header.auth.meta.type);
        assertEquals(5120, header.meta.maxMsgSize);

        StatusCommand status = cmd(queue, 1).m_Status;
        assertEquals(1, status.cmdId);
        assertEquals("SyncHdr", status.cmd);
        assertEquals("IMEI:001", status.targetRefs.value);
        assertEquals("212", status.data);

        assertEquals(2, cmd(queue, 2).m_Get.numericValue);
        assertEquals("./DevInfo/Mod", first(cmd(queue, 2).m_Get.attributes).namespace);

        SyncMLNode replace = cmd(queue, 3).m_ReplaceCmd;
        // The command id lands in differently named fields per class: size here, numericValue for
        // Get, number for Exec, intValue for Alert.
        assertEquals(3, replace.size);
        assertEquals("./DiagMon/Ext", first(replace.extension).namespace);
        assertEquals(1, first(replace.extension).child.type);
        assertEquals("a\0c", String.valueOf(first(replace.extension).child.chars));

        assertEquals(4, cmd(queue, 4).m_Exec.number);
        assertEquals("./DiagMon/CFailLogUpload/Operations/Upload", first(cmd(queue, 4).m_Exec.extra).namespace);

        WbxmlElement alert = cmd(queue, 5).m_Alert;
        assertEquals(5, alert.intValue);
        assertEquals("1100", alert.stringValue);
        assertEquals("Upload logs?", SyncMlCommandWriter.charBufferToString(first(alert.attributes).child));

        WbxmlDocumentParser sequence = cmd(queue, 6).m_Sequence;
        assertEquals(6, sequence.depth);
        assertEquals("Replace Atomic_Start", names(sequence.coreRecord));
        assertEquals(7, cmd(sequence.coreRecord, 0).m_ReplaceCmd.size);
        WbxmlElementParser atomic = cmd(sequence.coreRecord, 1).m_Atomic;
        assertEquals(8, atomic.numericValue);
        assertEquals("Replace", names(atomic.subParser));
        assertEquals("./b", first(cmd(atomic.subParser, 0).m_ReplaceCmd.extension).namespace);
    }

    @Test
    public void builtStatusAndResultsParseBack() {
        StatusCommand status = new StatusCommand();
        status.cmdId = 1;
        status.msgRef = "1";
        status.cmdRef = "0";
        status.cmd = "SyncHdr";
        status.data = "401";
        status.targetRefs = LinkedNode.appendNode(null, null, "IMEI:001");
        status.chal = new ManifestEntry();
        status.chal.format = "b64";
        status.chal.nextNonce = "bm9uY2U=";
        WbxmlDecoder results = new WbxmlDecoder();
        results.code = 2;
        results.namespace = "1";
        results.value = "3";
        results.element = new ManifestEntry();
        results.element.anchor = new XdmAnchorParser();
        results.element.anchor.name = "last";
        results.element.anchor.uri = "next";
        WbxmlParItem item = new WbxmlParItem();
        item.publicId = "./DevInfo/Mod";
        item.child = SyncMlCommandWriter.createCharBuffer("SM-X".toCharArray());
        item.child.type = 1;
        results.stack = LinkedNode.appendNode(null, null, item);
        XdmCommandBuilder builder = new XdmCommandBuilder();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // writeTo comes first, so all the write calls below land in out.
        builder.writeTo(out);
        // The start call mirrors the hand-made header: version 2, public id text, charset 106; the
        // sum is 0 when every call returns 0.
        assertEquals(0, builder.writeSyncMLStart(2, 0, "-//OMA//DTD SYNCML-DM 1.2//EN", 106) + builder.writeBodyStart()
                + builder.writeStatus(status) + builder.writeResults(results) + builder.writeBodyEnd(true)
                + builder.writeSyncMLEnd());

        WbxmlReader reader = new WbxmlReader();
        reader.setBuffer(out.toByteArray(), 0);
        // Reads the WBXML header into a fresh WbxmlHeader, leaving the reader at the first
        // element.
        reader.parseNode(new WbxmlHeader());
        // StatusCommand.parse queues its result into output.nameBuffer, so the session must be set
        // before parsing.
        reader.output = new SyncMLSession();
        WbxmlDecoder parsed = new WbxmlDecoder();
        // Reads back in the order written: the message and body tags 45 and 43 as in
        // serverMessage, then the Status and Results, then 18 and the two ENDs.
        assertEquals(0, reader.readBits(45) + reader.readBits(43) + new StatusCommand().parse(reader)
                + parsed.decode(reader) + reader.readBits(18) + reader.readBits(1) + reader.readBits(1));

        StatusCommand back = cmd(reader.output.nameBuffer, 0).m_Status;
        assertEquals(1, back.cmdId);
        assertEquals("0", back.cmdRef);
        assertEquals("SyncHdr", back.cmd);
        assertEquals("401", back.data);
        assertEquals("IMEI:001", back.targetRefs.value);
        assertEquals("bm9uY2U=", back.chal.nextNonce);
        assertEquals("b64", back.chal.format);
        assertEquals(2, parsed.code);
        assertEquals("3", parsed.value);
        assertEquals("last", parsed.element.anchor.name);
        assertEquals("next", parsed.element.anchor.uri);
        assertEquals("./DevInfo/Mod", first(parsed.stack).publicId);
        // Type 1 survives the round trip, the same type the OPAQUE data parsed to in
        // serverMessageQueuesEachCommand.
        assertEquals(1, first(parsed.stack).child.type);
        assertEquals("SM-X", String.valueOf(first(parsed.stack).child.chars));
    }

    @Test
    public void pushBackQueuesAndPushFrontGoesFirst() {
        NodeList list = NodeList.create();
        NodeList.pushBack(list, "a");
        NodeList.pushBack(list, "b");
        // pushFront puts c ahead of the queued a and b, so popFront gives c, then a.
        NodeList.pushFront(list, "c");
        assertEquals("c", NodeList.popFront(list));
        assertEquals("a", NodeList.popFront(list));
    }

    @Test
    public void base64DecodeSkipsNonAsciiBytes() {
        // In UTF-8 the é is two bytes above 0x7F; both are dropped, leaving bm9uY2U= to decode.
        assertEquals("nonce", new String(Base64Util.decode("bm9u\u00e9Y2U=".getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8));
    }

    @Test
    public void truncatedMessageEndsInErrorCode() throws Exception {
        byte[] message = serverMessage();
        // Every prefix, from the empty array up to one byte short, must give 2, each parsed on its
        // own daemon thread.
        for (int length = 0; length < message.length; length++) {
            assertEquals(2, parse(new SyncMLSession(), Arrays.copyOf(message, length)));
        }
        // A Data element cut inside its inline string is an error, not a parsed text.
        WbxmlReader reader = new WbxmlReader();
        // A Data tag with the content bit, STR_I, then 'a', with neither the 0 terminator nor an
        // END.
        reader.setBuffer(new byte[] {15 | 64, 3, 'a'}, 0);
        assertEquals(2, new WbxmlTextNode().parsePcdata(reader, 15));
    }
}
