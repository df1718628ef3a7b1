package standin;

import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the DiagMon server (not to be had here): a loopback HTTP server for the app's
 * server URLs, whose host names the JVM hosts file maps to 127.0.0.1. REST routes: POST
 * /service/diagmon/device keeps the device-info XML sent for a service, PUT
 * /service/diagmon/device/push keeps the push registration id, POST /service/diagmon/result keeps
 * the result XML (reports). Every answer carries a fresh "nonce" header; while errorCode is set,
 * the routes answer 400 with the error body the app parses instead, and a request they can't take
 * (wrong method, no service id or regId) gets a 400 with no body.
 * <p>
 * Also the OMA DM 1.2 server: any other path takes POSTs of application/vnd.syncml.dm+wbxml, read
 * and written with its own WBXML code (not the app's codec). Tests set userName/password (the
 * client's credentials, auth-md5 or auth-basic) and serverId (the server's Source LocURI). Per
 * session (one at a time, keyed by the client's SessionID) it challenges once (401 with Chal,
 * auth-md5, new b64 nonce), then answers 212 and sends uiAlert (1100-1104, when set), Get of the
 * DEV_INFO nodes, Replace of DiagDataURL (http://Host/upload/n) and ProcessingID, Exec of Upload
 * and Final; wrong credentials after the challenge get 401 and end the session (failed). A client
 * message that leaves nothing to send gets the SyncHdr Status and Final, and the session is done.
 * What the client sent is in sessions (Session: sessionId, alerts, statuses, results), and each
 * ended session is put in ended. PUT /upload/... (application/octet-stream) is kept in uploads by
 * path, or refused with 403 while refuseUpload is set. push(...) sends a DM notification (package
 * 0) for a session through the push stand-in. Each route is one createContext in the constructor.
 * Run alone with: java standin.DiagMonServerStandIn [port [serverId userName password]] (port 80).
 */
public class DiagMonServerStandIn {
    private static final Pattern SERVICE_ID = Pattern.compile("service_id=\"([^\"]*)\"");
    private static final Pattern REG_ID = Pattern.compile("<regId>([^<]*)</regId>");
    private static final String DM_TYPE = "application/vnd.syncml.dm+wbxml";
    private static final String PUBLIC_ID = "-//SYNCML//DTD SyncML 1.2//EN";
    private static final String FUNCTION = "./DiagMon/CFailLogUpload/";
    private static final String APP = "com.sec.android.diagmonagent";
    /** The choice items of the 1103 and 1104 alerts. */
    public static final List<String> CHOICES = List.of("System logs", "App logs", "Network logs");
    /** The DevInfo nodes the server Gets. */
    public static final List<String> DEV_INFO = List.of("./DevInfo/DevId", "./DevInfo/Man", "./DevInfo/Mod",
            "./DevInfo/DmV", "./DevInfo/Lang");
    // WBXML element tokens from 5 on: code page 0 (SyncML) and code page 1 (MetInf).
    private static final List<String> SYNCML = List.of("Add", "Alert", "Archive", "Atomic", "Chal", "Cmd", "CmdID",
            "CmdRef", "Copy", "Cred", "Data", "Delete", "Exec", "Final", "Get", "Item", "Lang", "LocName", "LocURI",
            "Map", "MapItem", "Meta", "MsgID", "MsgRef", "NoResp", "NoResults", "Put", "Replace", "RespURI", "Results",
            "Search", "Sequence", "SessionID", "SftDel", "Source", "SourceRef", "Status", "Sync", "SyncBody", "SyncHdr",
            "SyncML", "Target", "TargetRef", "-", "VerDTD", "VerProto", "NumberOfChanges", "MoreData");
    private static final List<String> METINF = List.of("Anchor", "EMI", "Format", "FreeID", "FreeMem", "Last", "Mark",
            "MaxMsgSize", "Mem", "MetInf", "Next", "NextNonce", "SharedMem", "Size", "Type", "Version", "MaxObjSize");

    /** Device-info XML per service id. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    /** Push registration id per service id. */
    public final Map<String, String> pushIds = new ConcurrentHashMap<>();
    /** Result XML per service id. */
    public final Map<String, String> reports = new ConcurrentHashMap<>();
    /** Uploaded bytes per request path (/upload/n). */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** When set, the REST routes answer with this error code. */
    public volatile String errorCode;
    /** When set, uploads are refused with 403. */
    public volatile boolean refuseUpload;
    /** The client's DM credentials; the server id, which with serverPassword signs notifications. */
    public volatile String userName, password, serverId, serverPassword = "";
    /**
     * 1100 (display), 1101 (confirm), 1102 (text input), 1103 (single choice) or 1104 (multiple
     * choice, with CHOICES): a UI Alert sent before the other commands; 0: none.
     */
    public volatile int uiAlert;
    /** Every DM session seen, oldest first. */
    public final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** Each session once it is done or failed. */
    public final BlockingQueue<Session> ended = new LinkedBlockingQueue<>();

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    /** One DM session as the server saw it. */
    public static final class Session {
        /** The client's SyncHdr SessionID. */
        public final String sessionId;
        /** Alert codes the client sent (1200 server-initiated, 1201 client-initiated, 1226 generic). */
        public final List<String> alerts = new CopyOnWriteArrayList<>();
        /** The client's Status commands. */
        public final List<Status> statuses = new CopyOnWriteArrayList<>();
        /** The client's Results: source LocURI to data. */
        public final Map<String, String> results = Collections.synchronizedMap(new LinkedHashMap<>());
        /** What the server Replaced in DiagDataURL and ProcessingID. */
        public volatile String uploadUrl, processingId;
        /** authenticated: 212 given; done: ended with nothing left to send; failed: wrong credentials. */
        public volatile boolean authenticated, done, failed;
        private byte[] nonce;
        private int msgId;
        private boolean sent;

        Session(String sessionId) {
            this.sessionId = sessionId;
        }

        /** The code of the client's Status for cmd (and target, unless null), or null. */
        public String code(String cmd, String target) {
            for (Status status : statuses) {
                if (cmd.equals(status.cmd) && (target == null || target.equals(status.target))) {
                    return status.code;
                }
            }
            return null;
        }
    }

    /**
     * A Status the client sent: CmdRef, Cmd, TargetRef, Data and its Items' Data (a 1102 input, the
     * chosen item numbers of a 1103, or of a 1104 joined by "-").
     */
    public static final class Status {
        public final String cmdRef, cmd, target, code;
        public final List<String> items = new ArrayList<>();

        Status(Node status) {
            cmdRef = status.text("CmdRef");
            cmd = status.text("Cmd");
            target = status.text("TargetRef");
            code = status.text("Data");
            for (Node item : status.all("Item")) {
                items.add(item.text("Data"));
            }
        }
    }

    public DiagMonServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/service/diagmon/device", exchange -> rest(exchange, "POST", devices, null));
        server.createContext("/service/diagmon/device/push", exchange -> rest(exchange, "PUT", pushIds, REG_ID));
        server.createContext("/service/diagmon/result", exchange -> rest(exchange, "POST", reports, null));
        server.createContext("/upload/", this::upload);
        server.createContext("/", this::dm);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void rest(HttpExchange exchange, String method, Map<String, String> store, Pattern part)
            throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher serviceId = SERVICE_ID.matcher(auth == null ? "" : auth);
        Matcher value = part == null ? null : part.matcher(body);
        int status = 400;
        if (errorCode == null && method.equals(exchange.getRequestMethod()) && serviceId.find()
                && (value == null || value.find())) {
            store.put(serviceId.group(1), value == null ? body : value.group(1));
            status = 200;
        }
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        exchange.getResponseHeaders().add("nonce", Base64.getEncoder().encodeToString(nonce));
        answer(exchange, status, errorCode == null ? ""
                : "<error><code>" + errorCode + "</code><message>rejected</message></error>");
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"PUT".equals(exchange.getRequestMethod()) || type == null || !type.startsWith("application/octet-stream")) {
            answer(exchange, 400, "");
        } else if (refuseUpload) {
            answer(exchange, 403, "");
        } else {
            uploads.put(exchange.getRequestURI().getPath(), body);
            answer(exchange, 200, "");
        }
    }

    private void dm(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] reply;
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || type == null || !type.startsWith(DM_TYPE)
                    || exchange.getRequestURI().getPath().startsWith("/service/diagmon/")) {
                throw new IllegalArgumentException("not a DM message");
            }
            reply = reply(read(body), exchange.getRequestHeaders().getFirst("Host"));
        } catch (RuntimeException e) {
            answer(exchange, 400, "");
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", DM_TYPE);
        answer(exchange, 200, reply);
    }

    /** Answers one client message of the current session, or of a new one. */
    private synchronized byte[] reply(Node message, String host) {
        Node header = message.child("SyncHdr");
        String id = header.text("SessionID"), msgRef = header.text("MsgID");
        Session session = sessions.isEmpty() ? null : sessions.get(sessions.size() - 1);
        if (session == null || session.done || !session.sessionId.equals(id)) {
            sessions.add(session = new Session(id));
        }
        boolean challenge = session.nonce == null;
        int code = challenge || session.failed ? 401 : credentials(session, header.child("Cred"));
        if (challenge) {
            session.nonce = new byte[16];
            random.nextBytes(session.nonce);
        } else if (code == 401 && !session.failed) {
            session.failed = true;
            ended.add(session);
        }
        Writer out = new Writer().open("SyncML").open("SyncHdr").text("VerDTD", "1.2").text("VerProto", "DM/1.2")
                .text("SessionID", id).text("MsgID", String.valueOf(++session.msgId))
                .open("Target").text("LocURI", header.text("Source", "LocURI")).close()
                .open("Source").text("LocURI", serverId).close().close()
                .open("SyncBody").cmd("Status").text("MsgRef", msgRef).text("CmdRef", "0").text("Cmd", "SyncHdr")
                .text("TargetRef", header.text("Target", "LocURI")).text("SourceRef", header.text("Source", "LocURI"));
        if (challenge) {
            out.open("Chal").open("Meta").text("Type", "syncml:auth-md5").text("Format", "b64")
                    .text("NextNonce", b64(session.nonce)).close().close();
        }
        out.text("Data", String.valueOf(code)).close();
        boolean commands = false;
        if (code != 401) {
            for (Node command : message.child("SyncBody").kids) {
                if (command.name.equals("Status")) {
                    session.statuses.add(new Status(command));
                } else if (command.name.equals("Results")) {
                    for (Node item : command.all("Item")) {
                        session.results.put(item.text("Source", "LocURI"), item.text("Data"));
                    }
                } else if (!command.name.equals("Final")) {
                    if (command.name.equals("Alert")) {
                        session.alerts.add(command.text("Data"));
                    }
                    out.cmd("Status").text("MsgRef", msgRef).text("CmdRef", command.text("CmdID"))
                            .text("Cmd", command.name).text("Data", "200").close();
                }
            }
            commands = !session.sent;
        }
        if (commands) {
            session.sent = true;
            session.uploadUrl = "http://" + host + "/upload/" + sessions.size();
            session.processingId = String.valueOf(100000 + random.nextInt(900000));
            if (uiAlert != 0) {
                out.cmd("Alert").text("Data", String.valueOf(uiAlert))
                        .open("Item").text("Data", uiAlert == 1102 ? "MINDT=60&MAXLEN=40&IT=A&ET=T" : "MINDT=60").close()
                        .open("Item").text("Data", uiAlert == 1102 ? "Describe the problem"
                                : uiAlert > 1102 ? "Which logs to upload?" : "Upload diagnostic logs?").close();
                for (String choice : uiAlert > 1102 ? CHOICES : List.<String>of()) {
                    out.open("Item").text("Data", choice).close();
                }
                out.close();
            }
            for (String node : DEV_INFO) {
                item(out.cmd("Get"), node, null);
            }
            item(out.cmd("Replace"), FUNCTION + "DiagMonConfig/DiagDataURL", session.uploadUrl);
            item(out.cmd("Replace"), FUNCTION + "Operations/ProcessingID", session.processingId);
            item(out.cmd("Exec"), FUNCTION + "Operations/Upload", null);
        } else if (code != 401) {
            session.done = true;
            ended.add(session);
        }
        return out.tag("Final", 0).close().close().out.toByteArray();
    }

    private static void item(Writer out, String target, String data) {
        out.open("Item").open("Target").text("LocURI", target).close();
        if (data != null) {
            out.open("Meta").text("Format", "chr").text("Type", "text/plain").close().text("Data", data);
        }
        out.close().close();
    }

    /** 212 for right credentials (auth-basic or auth-md5 on the session's nonce), 401 for wrong ones. */
    private int credentials(Session session, Node cred) {
        if (cred == null) {
            return session.authenticated ? 200 : 401;
        }
        String expected = "syncml:auth-basic".equals(cred.text("Meta", "Type"))
                ? b64((userName + ":" + password).getBytes(StandardCharsets.UTF_8))
                : b64(md5(b64(md5(userName + ":" + password)) + ":", session.nonce));
        if (!expected.equals(cred.text("Data"))) {
            return 401;
        }
        session.authenticated = true;
        return 212;
    }

    /**
     * Sends the DM notification (package 0) for a session with this server's serverId, as the push
     * service would: a RECEIVE broadcast to the app's GCM receiver with the extra "msg" (31
     * characters, "DIAGMON", ":", the package in Base64), handed to broadcast (context::sendBroadcast;
     * no Context parameter, so that main runs without Android). The package is the digest (MD5 over
     * serverId/serverPassword and the rest, empty nonce), version 1.2, uiMode, server initiator,
     * sessionId, serverId, then opMode, pushJobId, serviceId and opLevel.
     */
    public void push(Consumer<Intent> broadcast, int sessionId, int uiMode, int opMode, long pushJobId,
            String serviceId, int opLevel) {
        byte[] id = serverId.getBytes(StandardCharsets.UTF_8), service = serviceId.getBytes(StandardCharsets.UTF_8);
        byte[] trigger = ByteBuffer.allocate(15 + id.length + service.length)
                .putInt(12 << 22 | uiMode << 20 | 1 << 19).put((byte) 0).putShort((short) sessionId)
                .put((byte) id.length).put(id).put((byte) opMode).putInt((int) pushJobId)
                .put((byte) service.length).put(service).put((byte) opLevel).array();
        byte[] digest = md5(b64(md5(serverId + ":" + serverPassword)) + "::" + b64(md5("", trigger)));
        String msg = String.format("%031dDIAGMON:", pushJobId) + b64(ByteBuffer.allocate(16 + trigger.length)
                .put(digest).put(trigger).array());
        broadcast.accept(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(APP).addCategory(APP)
                .putExtra("msg", msg));
    }

    private static byte[] md5(String text, byte[]... more) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(text.getBytes(StandardCharsets.UTF_8));
            for (byte[] part : more) {
                md5.update(part);
            }
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** A WBXML element as read: its name, children and text. */
    private static final class Node {
        final String name;
        final List<Node> kids = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        Node(String name) {
            this.name = name;
        }

        Node child(String child) {
            List<Node> found = all(child);
            return found.isEmpty() ? null : found.get(0);
        }

        List<Node> all(String child) {
            List<Node> found = new ArrayList<>();
            for (Node kid : kids) {
                if (kid.name.equals(child)) {
                    found.add(kid);
                }
            }
            return found;
        }

        String text(String... path) {
            Node node = this;
            for (String step : path) {
                if ((node = node.child(step)) == null) {
                    return null;
                }
            }
            return node.text.toString();
        }
    }

    /** Reads a SyncML 1.2 WBXML document (public id 0x1201 or in the string table; UTF-8) to its SyncML element. */
    private static Node read(byte[] in) {
        int[] at = {1};
        int publicId = mb(in, at), index = publicId == 0 ? mb(in, at) : 0;
        mb(in, at);
        int length = mb(in, at);
        String table = new String(in, at[0], length, StandardCharsets.ISO_8859_1);
        at[0] += length;
        if (publicId != 0x1201 && !(publicId == 0 && entry(table, index).equals(PUBLIC_ID))) {
            throw new IllegalArgumentException("not SyncML 1.2");
        }
        Deque<Node> open = new ArrayDeque<>(List.of(new Node("")));
        Node root = open.peek();
        int page = 0;
        while (at[0] < in.length) {
            int token = in[at[0]++] & 0xFF;
            if (token == 0) {
                page = in[at[0]++];
            } else if (token == 1) {
                open.pop();
            } else if (token == 3) {
                int start = at[0];
                while (in[at[0]] != 0) {
                    at[0]++;
                }
                open.peek().text.append(new String(in, start, at[0]++ - start, StandardCharsets.UTF_8));
            } else if (token == 0x83) {
                open.peek().text.append(entry(table, mb(in, at)));
            } else if (token == 0xC3) {
                int size = mb(in, at);
                open.peek().text.append(new String(in, at[0], size, StandardCharsets.UTF_8));
                at[0] += size;
            } else if (token < 0x80) {
                Node node = new Node((page == 0 ? SYNCML : METINF).get((token & 0x3F) - 5));
                open.peek().kids.add(node);
                if ((token & 0x40) != 0) {
                    open.push(node);
                }
            } else {
                throw new IllegalArgumentException("unexpected token " + token);
            }
        }
        return root.child("SyncML");
    }

    private static String entry(String table, int index) {
        int end = table.indexOf(0, index);
        return new String(table.substring(index, end < 0 ? table.length() : end).getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8);
    }

    private static int mb(byte[] in, int[] at) {
        int value = 0;
        int b;
        do {
            b = in[at[0]++];
            value = value << 7 | b & 0x7F;
        } while ((b & 0x80) != 0);
        return value;
    }

    /** Writes SyncML 1.2 WBXML: public id in the string table, UTF-8, inline strings. */
    private static final class Writer {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private final Deque<Integer> open = new ArrayDeque<>();
        private int page;
        private int cmdId;

        Writer() {
            byte[] id = (PUBLIC_ID + "\0").getBytes(StandardCharsets.UTF_8);
            out.writeBytes(new byte[] {2, 0, 0, 106, (byte) id.length});
            out.writeBytes(id);
        }

        Writer tag(String name, int content) {
            int tagPage = SYNCML.contains(name) ? 0 : 1;
            if (tagPage != page) {
                out.writeBytes(new byte[] {0, (byte) (page = tagPage)});
            }
            out.write((tagPage == 0 ? SYNCML : METINF).indexOf(name) + 5 | content);
            return this;
        }

        Writer open(String name) {
            tag(name, 0x40);
            open.push(page);
            return this;
        }

        /** Ends the innermost open element, back on its code page. */
        Writer close() {
            int tagPage = open.pop();
            if (tagPage != page) {
                out.writeBytes(new byte[] {0, (byte) (page = tagPage)});
            }
            out.write(1);
            return this;
        }

        /** An element holding value as an inline string; nothing when value is null. */
        Writer text(String name, String value) {
            if (value == null) {
                return this;
            }
            open(name);
            out.write(3);
            out.writeBytes(value.getBytes(StandardCharsets.UTF_8));
            out.write(0);
            return close();
        }

        /** Opens a command with the message's next CmdID. */
        Writer cmd(String name) {
            return open(name).text("CmdID", String.valueOf(++cmdId));
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        answer(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        DiagMonServerStandIn standIn = new DiagMonServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        if (args.length > 3) {
            standIn.serverId = args[1];
            standIn.userName = args[2];
            standIn.password = args[3];
        }
    }
}
