/*
 * Posts a diagnostic-monitoring result as XML to a configured server over HTTP or HTTPS, then
 * records the outcome against the active function. The constructor starts a thread that prepares a
 * Looper and publishes the static handler. A message whose IndexedNode has index 60 sets state 1,
 * marks the function and calls sendRequest, which starts a RequestThread and joins it.
 * performRequest takes the same URL and state that sendRequest hands to that thread. It builds the
 * XML, opens a connection that writes it and captures the response, then either finishes or
 * re-posts event 60 to retry. The statics threadRunning, state and requestSucceeded are shared
 * across these threads and calls.
 */
package com.syvivo.restclient;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.syvivo.XDMDiagMonCloseService;
import com.syvivo.XDMService;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.eng.core.Base64Util;
import com.syvivo.eng.core.DmEngine;
import com.syvivo.eng.core.Dispatcher;
import com.syvivo.eng.core.IndexedNode;
import com.syvivo.interfaces.XDMInterface;
import com.syvivo.noti.XNOTIAdapter;
import com.syvivo.ui.XUIDialogActivity;
import com.syvivo.ui.DmUiController;
import com.syvivo.ui.StateFlag;
import com.syvivo.ui.XDMServiceController;
import com.sec.android.diagmonagent.DiagMonAgentApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import unnamed.AccountProfileLoader;
import unnamed.AuthHeaderBuilder;
import unnamed.DeviceInfo;
import unnamed.FotaLog;
import unnamed.LogAgreementClient;
import unnamed.XdmDebug;

public class XDiagMonRestClient
        implements Runnable, XDMInterface {
    /**
     * Set in run on the thread the constructor starts, so it is null until that thread has begun;
     * being static, each new instance's handler replaces the previous one.
     */
    public static Handler handler = null;
    /**
     * performRequest's loop runs only while this is true; openHttpConnection and
     * openHttpsConnection clear it when sending or reading fails, which stops further attempts.
     */
    static boolean threadRunning = false;
    /**
     * Holds the thread of the request in progress; sendRequest sets it and each connection-opening
     * method clears it in its finally block.
     */
    private static RequestThread requestThread = null;
    /**
     * Only value 1 is acted on: setState(1) points the stored server URL at the result path, and
     * performRequest sends only in that state; finishRequest puts it back to 0.
     */
    private static int state = 0;
    /**
     * Set by checkResult when the stored result code is "200" and cleared by finishRequest; while
     * set, handleMessage skips checkResult.
     */
    private static boolean requestSucceeded = false;
    /**
     * Used only when XdmDebug.isWbxmlFile() is true, to hold a copy of the last response body
     * before it is written to a numbered file.
     */
    private ByteArrayOutputStream responseBuffer;
    /**
     * Built fresh for each attempt in performRequest and read by buildAuthHeader, so it must be
     * set before a connection is opened; finishRequest clears it.
     */
    private String requestXml = null;
    private RestXmlHelper requestBuilder = null;
    /**
     * Counts consecutive 400 responses carrying error code "1102"; any other outcome sets it back
     * to 0.
     */
    private int retryCount = 0;
    /**
     * Text of the last body read by readStream; getResponseStream turns it into the stream that
     * parseErrorResponse reads.
     */
    private StringBuffer responseText = null;
    /**
     * Numbers the debug dump files; it only counts up for this instance's lifetime and is not
     * reset here.
     */
    private int recvCount = 0;

    /**
     * Because the thread starts in the constructor, handler becomes available asynchronously, only
     * after run has prepared the Looper.
     */
    public XDiagMonRestClient() {
        requestBuilder = new RestXmlHelper();
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Besides storing the value, state 1 rewrites the server URL of profile 0 to the result path,
     * the same path buildAuthHeader signs and the profile sendRequest reads from.
     */
    public static void setState(int nState) {
        state = nState;

        if (state == 1) {
            XDB.updateServerUrl(0, "/service/diagmon/result");
        }
    }

    public static int getState() {
        return state;
    }

    /**
     * Looks up the stored result code of the active function; only the exact string "200" sets
     * requestSucceeded and dispatches event 158, while null, empty or any other code leaves both
     * untouched.
     */
    public static void checkResult() {
        String szResult = XDBDiagMonFunction.getResultCode(XDBDiagMon.getActiveFunction());
        FotaLog.logger.verbose("szResult : " + szResult);

        if ((!TextUtils.isEmpty(szResult)) && (
                "200"
                        .equals(szResult))) {
            requestSucceeded = true;
            Dispatcher.dispatch(null, 158);
        }
    }

    @Override
    public void run() {
        Looper.prepare();

        handler = new Handler(new MessageCallback(this));
        DmEngine.deliverPending();

        Looper.loop();
    }

    /**
     * Returns true only when the message carries no object; indices other than 60 are ignored and
     * return false. For 60 it clears the notification event, closes dialog 156 and disables the
     * flag before deciding whether a request can be made.
     */
    public boolean handleMessage(Message msg) throws InterruptedException {
        if (msg.obj == null) {
            return true;
        }

        IndexedNode node = ((IndexedNode) msg.obj);
        switch (node.index) {
            case 60:
                FotaLog.logger.verbose("XEVENT_RC_DEVICE_REPORT");

                XDB.setNotiEvent(0);

                XUIDialogActivity.removeDialogAndFinish(156);

                StateFlag.setEnabled(false);

                // With a connection available, state 1 is set and the active function's status
                // becomes 13. checkResult runs only on a first attempt (retryCount 0) and only if
                // no success is recorded, and the request is sent in either case. Without a
                // connection, UI mode and sync state go to 0 and event 181 is dispatched instead,
                // with no request.
                if (DeviceInfo.canConnect()) {
                    setState(1);
                    String szActiveFunction = XDBDiagMon.getActiveFunction();
                    XDBDiagMonFunction.setStatus(szActiveFunction, 13);
                    if ((retryCount == 0) && (!requestSucceeded)) {
                        checkResult();
                    }
                    sendRequest();
                } else {
                    DmUiController.setUiMode(0);

                    AccountProfileLoader.setSyncState(0);

                    Dispatcher.dispatch(null, 181);
                }
                return false;
        }


        return false;
    }

    /**
     * The URL is read from profile 0 only in state 1; in any other state it stays empty and
     * performRequest exits without sending.
     */
    private void sendRequest() {
        String szReqURL = "";
        int nState = getState();

        XDB.setProfileIndex(0);

        if (nState == 1) {
            szReqURL = XDB.getCurrentProfile().szServerUrl;
        }

        FotaLog.logger.debug("szReqURL = " + szReqURL);
        try {
            RequestThread thread = requestThread = new RequestThread(this, szReqURL, nState);

            thread.start();

            // join() blocks the handler's Looper thread until the request finishes, so only one
            // report is in flight and later messages wait in the queue. It joins the local
            // reference, as the request thread clears the static one when its attempt ends.
            thread.join();
        } catch (InterruptedException e) {
            FotaLog.logger.exception(e);
        } catch (Exception e) {
            FotaLog.logger.exception(e);
        }
    }

    /**
     * Each loop pass rebuilds the XML, opens a connection that already carries the body, then
     * reads the status code. A null connection sleeps 500 ms and tries again for as long as
     * threadRunning holds; any other outcome ends the loop after one pass, and a state other than
     * 1 exits at once.
     */
    final void performRequest(String szReqURL, int nState) {
        FotaLog.logger.verbose("nState : " + nState);

        HttpURLConnection connection = null;
        HttpsURLConnection sconnection = null;

        int nResponseCode = 0;

        while (threadRunning) {
            if (nState == 1) {
                this.requestXml = this.requestBuilder.buildResultXml(1);
                // A response without a body must not leave an earlier response's text behind.
                this.responseText = null;

                FotaLog.logger.debug("reqXML : " + this.requestXml);
                if (szReqURL.contains("http:")) {
                    connection = openHttpConnection(HttpMethod.POST, szReqURL, this.requestXml);
                } else {
                    sconnection = openHttpsConnection(HttpMethod.POST, szReqURL, this.requestXml);
                }
            } else {
                FotaLog.logger.verbose("DiagMon Restclient State not defined");
                break;
            }

            if (szReqURL.contains("http:")) {
                if (connection == null) {
                    SystemClock.sleep(500L);
                    continue;
                }
            } else if (sconnection == null) {
                SystemClock.sleep(500L);
                continue;
            }


            // logResponse has already received the status and body inside the open method, so
            // getResponseCode returns the status received then.
            try {
                if (connection != null) {
                    nResponseCode = connection.getResponseCode();
                } else if (sconnection != null) {
                    nResponseCode = sconnection.getResponseCode();
                }
                // If an open method cleared threadRunning on failure, only the indicator is
                // updated; the retry and finish steps below are not reached.
                if (threadRunning) {
                    if (nResponseCode == 200) {
                        // Success resets the retry count, which makes the check below finish the
                        // report, and sets the active function's status and UI mode to 0.
                        String szActiveFunction = XDBDiagMon.getActiveFunction();

                        FotaLog.logger.verbose("HTTP status is " + nResponseCode);

                        this.retryCount = 0;

                        XDMServiceController.updateIndicator(1);

                        XDBDiagMonFunction.setStatus(szActiveFunction, 0);

                        XDBDiagMonFunction.setUiMode(szActiveFunction, 0);
                    } else {
                        FotaLog.logger.printLine("HTTP status is " + nResponseCode);

                        // readStream captured the error body during logResponse, so
                        // parseErrorResponse reads it from memory rather than from the spent
                        // connection stream; the parsed code is then read back through the static
                        // getFotaErrorCode.
                        InputStream responseStream = getResponseStream();
                        this.requestBuilder.parseErrorResponse(responseStream);
                        String errCode = RestXmlHelper.getFotaErrorCode();

                        FotaLog.logger.printLine("DiagMon errCode is " + errCode);
                        // Only status 400 with code "1102" counts toward a retry; every other
                        // failure resets the count and ends the report.
                        if ((nResponseCode == 400) && "1102".equals(errCode)) {
                            this.retryCount += 1;
                        } else {
                            this.retryCount = 0;
                        }
                    }

                    // Three 400/"1102" replies in a row give counts 1, 2 and 3, and each re-posts
                    // event 60 to send again. A fourth gives 4, which is above 3 and finishes. A
                    // 200 or any other error gives 0 and finishes at once.
                    if ((this.retryCount == 0) || (this.retryCount > 3)) {
                        finishRequest();
                    } else {
                        FotaLog.logger.verbose("signature is invalid!! try retry. nRetryCnt=" +
                                this.retryCount);
                        // Event 60 is the index handleMessage treats as a device report; on that
                        // path retryCount is now nonzero, so checkResult is skipped.
                        DmEngine.postEvent(60, null, null);
                    }
                } else {
                    XDMServiceController.updateIndicator(1);

                    FotaLog.logger.verbose("mThread is false !!!!!");
                }
            } catch (Throwable e) {
                XDMServiceController.updateIndicator(1);
                FotaLog.logger.exception(e);
            }


            break;
        }
    }

    /**
     * Cancels the notification only when the state was 1. It then returns to state 0, resets the
     * retry count, success flag and request XML so the next event 60 starts fresh, and schedules
     * the process close with tag "XEVENT_RC_DEVICE_REPORT", passing 20000.
     */
    private void finishRequest() {
        FotaLog.logger.verbose("");

        if (getState() == 1) {
            XNOTIAdapter.resetNoti();

            XNOTIAdapter.cancelNoti();
        }
        setState(0);
        DmUiController.setUiMode(0);

        this.retryCount = 0;
        requestSucceeded = false;
        this.requestXml = null;
        XDMDiagMonCloseService.scheduleProcessClose(DiagMonAgentApplication.getContext(), "XEVENT_RC_DEVICE_REPORT", 20000);
    }

    /**
     * Returns the body that readStream captured during logResponse, because the connection's
     * stream is already consumed by then. performRequest calls this only for non-200 responses, so
     * it holds the error body; empty when there was none or it could not be read.
     */
    public InputStream getResponseStream() {
        String responseString = this.responseText == null ? "" : this.responseText.toString();

        return new ByteArrayInputStream(responseString.getBytes(Charset.defaultCharset()));
    }

    /**
     * Returns null when the URL is malformed, the connection cannot be created or the method is
     * unknown; performRequest treats null as a reason to wait and retry. On a send or read failure
     * it still returns the connection but clears threadRunning.
     */
    private HttpURLConnection openHttpConnection(HttpMethod method, String path, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(path).openConnection();

            String httpMethod = null;
            if (method == HttpMethod.GET) {
                httpMethod = "Get";
            } else if (method == HttpMethod.DELETE) {
                httpMethod = "DELETE";
            } else if (method == HttpMethod.PUT) {
                httpMethod = "PUT";
            } else if (method == HttpMethod.POST) {
                httpMethod = "POST";
            } else {
                FotaLog.logger.printLine("Invalid HTTP method");
                return null;
            }
            connection.setRequestMethod(httpMethod);
        } catch (MalformedURLException e) {
            FotaLog.logger.exception(e);
            return null;
        } catch (IOException e) {
            FotaLog.logger.exception(e);
            return null;
        }

        // Headers are set before logRequest and getOutputStream, since request properties cannot
        // be changed or read once the connection is made.
        connection.addRequestProperty("User-Agent", DeviceInfo.getClientName());

        connection.addRequestProperty("Connection", "Keep-Alive");

        connection.addRequestProperty("Content-Type", "application/xml");
        connection.addRequestProperty("Accept", "application/xml");

        // The Authorization value signs requestXml, so the body must be built before this call; an
        // empty string is sent if signing failed.
        String authHeader = buildAuthHeader(method);
        connection.setRequestProperty("Authorization", authHeader);

        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);

        connection.setDoOutput(true);

        logRequest(method, connection, body);
        try {
            // getOutputStream makes the connection. A null body opens the stream but writes
            // nothing, and only POST and PUT bodies are written, as default-charset bytes.
            OutputStream os = connection.getOutputStream();
            if (body != null) {
                try {
                    if (method == HttpMethod.POST) {
                        os.write(body.getBytes());
                        os.flush();
                        os.close();
                    } else if (method == HttpMethod.PUT) {
                        os.write(body.getBytes());
                        os.flush();
                        os.close();
                    } else {
                        FotaLog.logger.printLine("Invalid body by HTTP method: " + method);
                    }
                } catch (UnsupportedEncodingException e) {
                    FotaLog.logger.exception(e);
                }
            }
            // Reading the response here consumes the body into responseText, which performRequest
            // later uses for error parsing.
            logResponse(connection);

            // A Base64 "nonce" header is decoded and stored under the same service ID that
            // buildAuthHeader chooses: the global one for init type 2, the active function's
            // otherwise. The next request's Authorization therefore uses it. A missing or empty
            // header, or a null decode result, leaves the stored nonce unchanged.
            if (connection.getHeaderField("nonce") != null) {
                String headerNonce = connection.getHeaderField("nonce");
                if (!TextUtils.isEmpty(headerNonce)) {
                    byte[] newNonce = Base64Util.decode(
                            headerNonce.getBytes(Charset.defaultCharset()));

                    if (newNonce != null) {
                        if (XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction()) == 2) {
                            LogAgreementClient.setNonce(DiagMonAgentApplication.getContext(), XDB
                                    .getServiceID(), new String(newNonce, Charset.defaultCharset()));
                        } else {
                            LogAgreementClient.setNonce(DiagMonAgentApplication.getContext(),
                                    XDBDiagMonFunction
                                            .getServiceID(XDBDiagMon.getActiveFunction()),
                                    new String(newNonce, Charset.defaultCharset()));
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Clearing threadRunning ends the retry loop in performRequest. resumeStep 3 and
            // sync state 0 end the session.
            threadRunning = false;

            AccountProfileLoader.setSyncState(0);

            XDMService.resumeStep = 3;

            XDMServiceController.updateIndicator(1);

            FotaLog.logger.exception(e);
        } finally {
            requestThread = null;
        }

        return connection;
    }

    /**
     * Follows the same steps as openHttpConnection, but first sets up a TLS context with the
     * platform's default key and trust managers and installs its socket factory. Returns null on a
     * missing algorithm, key setup failure, malformed URL, I/O error or unknown method.
     */
    private HttpsURLConnection openHttpsConnection(HttpMethod method, String path, String body) {
        HttpsURLConnection sconnection = null;
        try {
            sconnection = (HttpsURLConnection) new URL(path).openConnection();
            if (sconnection == null) {
                return sconnection;
            }
            SSLContext sc = SSLContext.getInstance("TLS");
            SSLSocketFactory socketFactory = null;
            if (sc != null) {
                try {
                    sc.init(null, null, new SecureRandom());

                    // The session timeout argument is in seconds, per the SSLSessionContext
                    // contract.
                    sc.getServerSessionContext().setSessionTimeout(60000);


                    socketFactory = sc.getSocketFactory();
                } catch (KeyManagementException e) {
                    FotaLog.logger.exception(e);
                    return null;
                }
            }

            String httpMethod = null;
            if (method == HttpMethod.GET) {
                httpMethod = "Get";
            } else if (method == HttpMethod.DELETE) {
                httpMethod = "DELETE";
            } else if (method == HttpMethod.PUT) {
                httpMethod = "PUT";
            } else if (method == HttpMethod.POST) {
                httpMethod = "POST";
            } else {
                FotaLog.logger.printLine("Invalid HTTP method");
                return null;
            }

            sconnection.setRequestMethod(httpMethod);

            sconnection.setSSLSocketFactory(socketFactory);
        } catch (NoSuchAlgorithmException e) {
            FotaLog.logger.exception(e);
            return null;
        } catch (IOException e) {
            FotaLog.logger.exception(e);
            return null;
        }

        sconnection.addRequestProperty("User-Agent", DeviceInfo.getClientName());

        sconnection.addRequestProperty("Connection", "Keep-Alive");

        sconnection.addRequestProperty("Content-Type", "application/xml");
        sconnection.addRequestProperty("Accept", "application/xml");

        String authHeader = buildAuthHeader(method);
        sconnection.setRequestProperty("Authorization", authHeader);

        sconnection.setConnectTimeout(30000);
        sconnection.setReadTimeout(30000);

        sconnection.setDoOutput(true);

        logRequest(method, sconnection, body);
        try {
            OutputStream os = sconnection.getOutputStream();
            if (body != null) {
                try {
                    if (method == HttpMethod.POST) {
                        os.write(body.getBytes());
                        os.flush();
                        os.close();
                    } else if (method == HttpMethod.PUT) {
                        os.write(body.getBytes());
                        os.flush();
                        os.close();
                    } else {
                        FotaLog.logger.printLine("Invalid body by HTTPS method: " + method);
                    }
                } catch (UnsupportedEncodingException e) {
                    FotaLog.logger.exception(e);
                }
            }
            logResponse(sconnection);

            if (sconnection.getHeaderField("nonce") != null) {
                String headerNonce = sconnection.getHeaderField("nonce");
                if (!TextUtils.isEmpty(headerNonce)) {
                    byte[] newNonce = Base64Util.decode(
                            headerNonce.getBytes(Charset.defaultCharset()));

                    if (newNonce != null) {
                        if (XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction()) == 2) {
                            LogAgreementClient.setNonce(DiagMonAgentApplication.getContext(), XDB
                                    .getServiceID(), new String(newNonce, Charset.defaultCharset()));
                        } else {
                            LogAgreementClient.setNonce(DiagMonAgentApplication.getContext(),
                                    XDBDiagMonFunction
                                            .getServiceID(XDBDiagMon.getActiveFunction()),
                                    new String(newNonce, Charset.defaultCharset()));
                        }
                    }
                }
            }
        } catch (IOException e) {
            threadRunning = false;

            AccountProfileLoader.setSyncState(0);

            XDMService.resumeStep = 3;

            XDMServiceController.updateIndicator(1);

            FotaLog.logger.exception(e);
        } catch (NullPointerException e) {
            threadRunning = false;

            AccountProfileLoader.setSyncState(0);

            XDMService.resumeStep = 3;

            XDMServiceController.updateIndicator(1);

            FotaLog.logger.exception(e);
        } finally {
            requestThread = null;
        }

        return sconnection;
    }

    /**
     * Both overloads pass only the tag, so the dump holds headers and body but no method line or
     * URI.
     */
    public void logResponse(HttpURLConnection httpResponse) {
        logResponseDetails("response", null, null, httpResponse);
    }

    public void logResponse(HttpsURLConnection httpResponse) {
        logResponseDetails("response", null, null, httpResponse);
    }

    /**
     * Reading the headers makes the response arrive. The body comes from the input stream for 200
     * and from the error stream otherwise, which may be null when there is none. readStream also
     * stores its text in responseText, so this call is what feeds getResponseStream. With debug
     * file output on, a non-empty body goes to recvN.xml with N counting up, for example recv1.xml
     * then recv2.xml.
     */
    private void logResponseDetails(String tag, HttpMethod method, URI uri,
                                    HttpURLConnection httpMessage) {
        ByteArrayOutputStream content = null;
        InputStream entity = null;

        StringBuilder builder = new StringBuilder();
        builder.append("\r\n");
        builder.append("-----------Device RestClient ").append(tag).append("-----------");
        builder.append("\r\n");
        if (method != null) {
            builder.append(method).append(" ");
        }
        if (uri != null) {
            builder.append(uri.getPath()).append(" ").append("HTTP_1_1");
            builder.append("\r\n");
        }
        if (httpMessage != null) {
            Map<String, List<String>> map = httpMessage.getHeaderFields();
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                builder.append(entry.getKey());
                builder.append(": ");
                List values = entry.getValue();
                for (Iterator iterator = values.iterator(); iterator.hasNext(); ) {
                    String val = (String) iterator.next();
                    builder.append(val);
                    builder.append("\r\n");
                }
            }
            builder.append("\r\n");
            try {
                if (httpMessage.getResponseCode() == 200) {
                    entity = httpMessage.getInputStream();
                } else {
                    entity = httpMessage.getErrorStream();
                }
                if (entity != null) {
                    content = readStream(entity);
                    if (content != null) {
                        if (XdmDebug.isWbxmlFile()) {
                            if (this.responseBuffer == null) {
                                this.responseBuffer = new ByteArrayOutputStream();
                            }
                            this.responseBuffer.reset();
                            this.responseBuffer
                                    .write(content.toByteArray(), 0, content.size());
                            if ("response".compareTo(tag) == 0 && content.size() != 0) {
                                this.recvCount += 1;
                                String recvFile = "data/data/com.sec.android.diagmonagent/recv" +
                                        this.recvCount +
                                        ".xml";
                                XdmDebug.writeFile(recvFile, this.responseBuffer.toByteArray());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                FotaLog.logger.exception(e);
            } finally {
                // Both streams are closed whatever happened, each in its own try so that one
                // failed close does not skip the other.
                if (content != null) {
                    try {
                        content.close();
                    } catch (IOException e) {
                        FotaLog.logger.exception(e);
                    }
                }
                if (entity != null) {
                    try {
                        entity.close();
                    } catch (IOException e) {
                        FotaLog.logger.exception(e);
                    }
                }
            }
        }
        builder.append("---------------- End ----------------");
        FotaLog.logger.debug(builder.toString());
    }

    /**
     * Same as the HTTP overload, except that a non-null URI is printed whole rather than by path.
     */
    private void logResponseDetails(String tag, HttpMethod method, URI uri,
                                    HttpsURLConnection httpMessage) {
        InputStream entity = null;

        StringBuilder builder = new StringBuilder();
        builder.append("\r\n");
        builder.append("-----------Device RestClient ").append(tag).append("-----------");
        builder.append("\r\n");
        if (method != null) {
            builder.append(method).append(" ");
        }
        if (uri != null) {
            builder.append(uri).append(" ").append("HTTP_1_1");
            builder.append("\r\n");
        }
        if (httpMessage != null) {
            Map<String, List<String>> map = httpMessage.getHeaderFields();
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                builder.append(entry.getKey());
                builder.append(": ");
                List values = entry.getValue();
                for (Iterator iterator = values.iterator(); iterator.hasNext(); ) {
                    String val = (String) iterator.next();
                    builder.append(val);
                    builder.append("\r\n");
                }
            }
            builder.append("\r\n");
            ByteArrayOutputStream content = null;
            try {
                if (httpMessage.getResponseCode() == 200) {
                    entity = httpMessage.getInputStream();
                } else {
                    entity = httpMessage.getErrorStream();
                }
                if (entity != null) {
                    content = readStream(entity);
                    if (content != null) {
                        if (XdmDebug.isWbxmlFile()) {
                            if (this.responseBuffer == null) {
                                this.responseBuffer = new ByteArrayOutputStream();
                            }
                            this.responseBuffer.reset();
                            this.responseBuffer
                                    .write(content.toByteArray(), 0, content.size());
                            if ("response".compareTo(tag) == 0 && content.size() != 0) {
                                this.recvCount += 1;
                                String recvFile = "data/data/com.sec.android.diagmonagent/recv" +
                                        this.recvCount +
                                        ".xml";
                                XdmDebug.writeFile(recvFile, this.responseBuffer.toByteArray());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                FotaLog.logger.exception(e);
            } finally {
                if (content != null) {
                    try {
                        content.close();
                    } catch (IOException e) {
                        FotaLog.logger.exception(e);
                    }
                }
                if (entity != null) {
                    try {
                        entity.close();
                    } catch (IOException e) {
                        FotaLog.logger.exception(e);
                    }
                }
            }
        }
        builder.append("---------------- End ----------------");
        FotaLog.logger.debug(builder.toString());
    }

    /**
     * Copies the stream in chunks of up to 1024 bytes into a new buffer while rebuilding
     * responseText from scratch, decoding each chunk with the default charset. On an I/O error
     * responseText becomes null and the bytes read so far are still returned, so callers get an
     * empty or partial buffer, never null.
     */
    public ByteArrayOutputStream readStream(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        this.responseText = new StringBuffer();
        try {
            int bytesRead;
            while ((bytesRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytesRead);
                this.responseText.append(new String(buffer, 0, bytesRead, Charset.defaultCharset()));
            }
        } catch (IOException e) {
            this.responseText = null;
            FotaLog.logger.exception(e);
        }
        return out;
    }

    /**
     * The service ID is chosen by init type: the global one for type 2, the active function's
     * otherwise. The device ID and nonce stored for that ID are signed together with requestXml
     * and the result path. If the builder throws, the empty string is returned; the log shows only
     * whether the header is empty.
     */
    public String buildAuthHeader(HttpMethod method) {
        String authHeader = "";
        String szActiveFunction = XDBDiagMon.getActiveFunction();
        String szProfileServiceId;

        if (XDBDiagMonFunction.getInitType(szActiveFunction) == 2) {
            szProfileServiceId = XDB.getServiceID();
        } else {
            szProfileServiceId = XDBDiagMonFunction.getServiceID(szActiveFunction);
        }

        String deviceId = LogAgreementClient.getDeviceId(DiagMonAgentApplication.getContext(),
                szProfileServiceId);
        String nonce = LogAgreementClient.getNonce(DiagMonAgentApplication.getContext(),
                szProfileServiceId);
        String client = "CLIENT_ID_PLACEHOLDER";
        try {
            authHeader = AuthHeaderBuilder.instance
                    .buildAuthHeader(client, deviceId, szProfileServiceId, "/service/diagmon/result",
                            this.requestXml, nonce);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FotaLog.logger.debug("authHeader : " + (TextUtils.isEmpty(authHeader) ? "empty" : "<hidden>"));
        return authHeader;
    }

    /**
     * Assembles the method, URL, request properties and body text. It must run before
     * getOutputStream, because getRequestProperties throws once the connection is open.
     */
    public void logRequest(HttpMethod method, HttpURLConnection httpMessage, String body) {
        StringBuilder builder = new StringBuilder();

        builder.append("\r\n");
        builder.append("-----------Device RestClient RequestProperty-----------");
        builder.append("\r\n");
        if (method != null) {
            builder.append(method).append(" ");
        }
        if (httpMessage != null) {
            builder.append(httpMessage.getURL()).append(" ").append("HTTP_1_1");
            builder.append("\r\n");
            Map<String, List<String>> requestPropertylist = httpMessage
                    .getRequestProperties();
            for (Map.Entry<String, List<String>> entry : requestPropertylist.entrySet()) {
                builder.append(entry.getKey());
                builder.append(": ");
                List values = entry.getValue();
                for (Iterator iterator = values.iterator(); iterator.hasNext(); ) {
                    String val = (String) iterator.next();
                    builder.append(val);
                    builder.append("\r\n");
                }
            }
            if (!TextUtils.isEmpty(body)) {
                builder.append("Body: ").append(body);
            }
        }
        builder.append("\r\n").append("---------------- End ----------------");
    }

    /**
     * Same assembly as the HTTP overload, for an HTTPS connection.
     */
    public void logRequest(HttpMethod method, HttpsURLConnection httpMessage, String body) {
        StringBuilder builder = new StringBuilder();

        builder.append("\r\n");
        builder.append("-----------Device RestClient RequestProperty-----------");
        builder.append("\r\n");
        if (method != null) {
            builder.append(method + " ");
        }
        if (httpMessage != null) {
            builder.append(httpMessage.getURL() + " HTTP_1_1");
            builder.append("\r\n");
            Map<String, List<String>> requestPropertylist = httpMessage
                    .getRequestProperties();
            for (Map.Entry<String, List<String>> entry : requestPropertylist.entrySet()) {
                builder.append(entry.getKey());
                builder.append(": ");
                List values = entry.getValue();
                for (Iterator iterator = values.iterator(); iterator.hasNext(); ) {
                    String val = (String) iterator.next();
                    builder.append(val);
                    builder.append("\r\n");
                }
            }
            if (!TextUtils.isEmpty(body)) {
                builder.append("Body: " + body);
            }
        }
        builder.append("\r\n").append("---------------- End ----------------");
    }

    /**
     * openHttpConnection and openHttpsConnection map each constant to a request-method string, and
     * they write a body only for POST and PUT.
     */
    public static enum HttpMethod {
        POST, GET, PUT, DELETE
    }

}
