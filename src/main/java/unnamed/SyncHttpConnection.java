/*
 * Runs HTTP and HTTPS exchanges over raw sockets for two request slots, 0 and 1, whose per-request
 * settings live in the static PacketData array. A caller runs initHttp (or lets connect do it),
 * then setRequest, connect, sendData or sendFile, receiveData and closeConnection, in that order.
 * connect opens a plain socket, a direct TLS socket, or a TLS socket tunnelled through an HTTP
 * proxy with CONNECT, and holds wake and Wi-Fi locks until closeConnection. Request headers are
 * built by hand in headerBuffer, and responses are parsed line by line, chunked bodies included,
 * into the slot's fields and the caller's buffer. Failures come back as negative return codes, not
 * exceptions.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.syvivo.XDMService;
import com.syvivo.db.file.UrlBuilder;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.db.file.XDBInfoConRef;
import com.syvivo.db.file.XDBUrlInfo;
import com.syvivo.eng.core.DmEngine;
import com.syvivo.eng.core.RequestParams;
import com.syvivo.interfaces.XDMInterface;
import com.syvivo.ui.DialogHelper;
import com.sec.android.diagmonagent.DiagMonAgentApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Each instance owns one open connection at a time: its socket, streams and locks. The request
 * slots and the abort flag are static, so every instance shares them.
 */
public class SyncHttpConnection implements XDMInterface{
	public static boolean enabled = true;
	/**
	 * Indexed by appId, and only 0 and 1 fit. The first constructor call creates it and later
	 * instances keep it, so a slot set up through one instance is seen by all of them.
	 */
	public static PacketData[] httpObjects = null;
	/**
	 * Static, so a true value set through setAbortFlag makes every instance's next connect return
	 * -12 before any socket is opened.
	 */
	private static boolean abortFlag = false;
	/**
	 * Suffix for the debug WBXML dump files. It grows by one per saved file and goes back to 0
	 * only through resetFileCounter.
	 */
	private static int fileCounter = 0;

	/**
	 * Byte count of the last response body given to the caller: the declared length for plain
	 * bodies, or the summed chunk sizes for chunked ones.
	 */
	private int bodyLength;
	private Proxy proxy = null;
	/**
	 * Fields parsed from the last response's x-syncml-hmac header, or null when it had none. Every
	 * parsed response replaces it.
	 */
	private RequestParams authInfo = null;

	private Socket socket = null;
	private SSLSocket sslSocket = null;
	private SSLContext sslContext = null;
	private SSLSocketFactory sslSocketFactory = null;
	private HandshakeLogger handshakeListener = null;
	/**
	 * Buffered streams over whichever socket connect opened. tunnelThroughProxy briefly points
	 * them at the raw proxy socket until the TLS streams replace them.
	 */
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	/**
	 * makeHeader and makeSslHeader build this anew for each request by assigning the method first.
	 * appendHeader only extends it, so it depends on one of them having started the buffer.
	 */
	private String headerBuffer = null;
	/**
	 * loadServerInfo sets this from the stored proxy settings, but isUseProxy turns it off
	 * whenever Wi-Fi is connected.
	 */
	private boolean useProxy = true;
	/**
	 * Both locks are made non-reference-counted, so the single release in closeConnection frees
	 * them however many times they were acquired.
	 */
	private PowerManager.WakeLock wakeLock = null;
	private WifiManager.WifiLock wifiLock = null;

	/**
	 * Creates the shared two-slot array only if no instance has done so yet. Slots that already
	 * exist are left as they are.
	 */
	public SyncHttpConnection(){
		if (httpObjects == null) {
			httpObjects = new PacketData[2];
		}
	}

	/**
	 * Creates the slot's PacketData when it is empty, refreshes the network configuration, then
	 * loads defaults and server settings through initAppId. Returns 0 on success or initAppId's
	 * negative code, which is only logged here.
	 */
	public int initHttp(int appId){
		FotaLog.logger.verbose("xtpAdpInit");
		int result = 0;

		if (httpObjects[appId] == null) {
			httpObjects[appId] = new PacketData();
		}

		XDMService.buildNetworkConfig();

		result = initAppId(appId);
		if (result != 0) {
			FotaLog.logger.printLine("xtpAdpHttpInit Fail!!");
		}
		return result;
	}

	/**
	 * Opens the connection for the slot and returns 0, -11 when the slot can't be initialised, or
	 * -12 for every other failure. The order is: slot init, locks taken, abort and connectivity
	 * checks, ConnectionTimer started, socket opened by protocol, connectivity checked again,
	 * timer stopped. The locks taken here are released only in closeConnection.
	 */
	public int connect(int appId) {
		int result = -12;
		// Read once, before any socket work, and used by both Wi-Fi-only checks below.
		int initType = XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction());
		if (httpObjects == null) {
			FotaLog.logger.printLine("xtpAdpInit Fail!!");
			return -11;
		}

		if (httpObjects[appId] == null) {
			int initRes = initHttp(appId);

			if (initRes != 0) {
				FotaLog.logger.printLine("xtpAdpInit Fail!!");
				return -11;
			}
		}

		// Taken only when this instance holds no lock yet, so a second connect before
		// closeConnection keeps the lock it already holds.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) XDMService.getSystemServiceWithRetry(Context.POWER_SERVICE);
			if(pm == null) {
				FotaLog.logger.printLine("PowerManager is null!!");
				return -12;
			}
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeLock");
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
			FotaLog.logger.verbose("m_WakeLock is aquire!!");
		}

		if (wifiLock == null) {
			WifiManager wifiservice = (WifiManager) XDMService.getSystemServiceWithRetry(Context.WIFI_SERVICE);
			if(wifiservice == null) {
				FotaLog.logger.printLine("WifiManager is null!!");
				return -12;
			}
			wifiLock = wifiservice.createWifiLock("wifilock");
			wifiLock.setReferenceCounted(false);
			wifiLock.acquire();
			FotaLog.logger.verbose("m_WifiLock is aquire!!");
		}

		// The abort flag is checked before the timer starts, so an aborted session never reaches
		// the network.
		if (getAbortFlag()) {
			result = -12;
		} else if(!DeviceInfo.canConnect()){
			FotaLog.logger.printLine("Roaming, WIFI Disconnected");
			ConnectionTimer.stopTimer();
			result = -12;
		} else {
			// Starts the connection timer for this slot. The failure returns below stop it again
			// through the static ConnectionTimer.stopTimer.
			new ConnectionTimer(appId);

			int status = XDBDiagMonFunction.getStatus(XDBDiagMon.getActiveFunction());
			boolean isConnectedWithWifi = XDMService.isWifiConnected();

			// Connectivity is checked here and again after the socket opens, so a network change
			// during socket setup still fails the connect. The third rule blocks only when the
			// active function's init type is 1 or 2 with its matching Wi-Fi-only setting on, Wi-Fi
			// is down, and the status is 8 or 9.
			if(!DeviceInfo.canConnect()){
				FotaLog.logger.printLine("Roaming, WIFI Disconnected");
				ConnectionTimer.stopTimer();
				return -12;
			} else if (FeatureFlags2.wifiOnlyModel && !isConnectedWithWifi) {
				FotaLog.logger.verbose("WIFI_ONLY_MODEL, WIFI Disconnected");
				ConnectionTimer.stopTimer();
				return -12;
			} else if (((initType == 1 && FeatureFlags2.isUploadWifiOnly(DiagMonAgentApplication.getContext()))
						|| (initType == 2 && FeatureFlags2.isOpLevelWifiOnly())) 
						&& !isConnectedWithWifi && (status == 8 || status == 9)) {
				FotaLog.logger.verbose("WIFI_FEATURE or bWifiOnly, WIFI Disconnected - Can not go to UL Session");
				ConnectionTimer.stopTimer();
				return -12;
			}

			if (httpObjects == null || httpObjects[appId] == null) {
				FotaLog.logger.printLine("xtpAdpInit Fail!!");
				return -11; 
			}
			SocketAddress socketAddress = null;

			// Protocol 2 is plain TCP. With a proxy, the socket goes to the proxy's address and
			// requests carry the full URI (see setRequest); without one, it goes straight to the
			// server. Both cases use a 60-second connect timeout.
			if(httpObjects[appId].protocol == 2) {
				try{
					if (isUseProxy() == true) {
						socketAddress = proxy.address();
						FotaLog.logger.info("conProxy is " + proxy.toString());
					} else {
						socketAddress = new InetSocketAddress(httpObjects[appId].serverAddress, httpObjects[appId].serverPort);
					}
					socket = new Socket();
					socket.connect(socketAddress, 60 * 1000);

					inputStream = new BufferedInputStream(socket.getInputStream(), 4 * 1024);
					outputStream = new BufferedOutputStream(socket.getOutputStream(), 1024);
				} catch (Exception localException1) {
					FotaLog.logger.printLine(localException1.toString());
					ConnectionTimer.stopTimer();
					return -12;
				}
			} else if (httpObjects[appId].protocol == 1) {
				// Protocol 1 is TLS. A new context is built on every connect, and init gets nulls,
				// so the platform's default key and trust managers apply.
				try {
					sslContext = SSLContext.getInstance("TLS");
					if (sslContext != null) {
						sslContext.init(null, null, new SecureRandom());
						sslContext.getServerSessionContext().setSessionTimeout(60 * 1000);
						sslSocketFactory = sslContext.getSocketFactory();
					}
				} catch (RuntimeException localRuntimeException) {
					FotaLog.logger.printLine("HttpsConnection: failed to initialize the socket factory");
					ConnectionTimer.stopTimer();
					return -12;
				} catch (Exception localException2) {
					FotaLog.logger.printLine("HttpsConnection: failed to initialize the socket factory");
					ConnectionTimer.stopTimer();
					return -12;
				}

				// Proxy case: a plain socket to the proxy carries a CONNECT request. Only after a
				// 200 reply is TLS layered onto the same socket, naming the real server host and
				// port so certificate checks use that host. autoClose is true, so closing
				// sslSocket also closes the underlying socket.
				if (isUseProxy() == true) {

					socket = new Socket();

					String conProxyAddr = httpObjects[appId].proxyAddress;
					int p = httpObjects[appId].proxyPort;

					String addr = httpObjects[appId].serverAddress;
					int port = httpObjects[appId].serverPort;

					try {
						socketAddress = new InetSocketAddress(conProxyAddr, p);
						socket.connect(socketAddress, 60 * 1000);

						int ret = tunnelThroughProxy(socket, appId);
						if (ret != 0) {
							ConnectionTimer.stopTimer();
							return -12;
						}

						sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, addr, port, true);
						sslSocket.setSoTimeout(60 * 1000);
						handshakeListener = new HandshakeLogger();

						sslSocket.addHandshakeCompletedListener(handshakeListener);
						// The handshake is forced here so certificate and host errors surface
						// inside connect and not on the first write. verifyHost then checks the
						// certificate against the server host.
						sslSocket.startHandshake();
						verifyHost(addr);

					} catch (Exception localexcep) {
						FotaLog.logger.printLine(localexcep.toString());
						try {
							if (sslSocket != null) {
								sslSocket.close();
							}
						} catch (IOException localexcep0) {
							FotaLog.logger.printLine(localexcep0.toString());
						}
						ConnectionTimer.stopTimer();
						return -12;
					}

				} else {
					String addr = httpObjects[appId].serverAddress;
					int port = httpObjects[appId].serverPort;

					try {
						// The read timeout is set before the handshake, so the handshake's reads
						// also give up after 60 seconds.
						sslSocket = (SSLSocket) sslSocketFactory.createSocket();
						SocketAddress sockaddr = new InetSocketAddress(addr, port);

						sslSocket.connect(sockaddr, 60 * 1000);
						sslSocket.setSoTimeout(60 * 1000);

						handshakeListener = new HandshakeLogger();
						sslSocket.addHandshakeCompletedListener(handshakeListener);
						sslSocket.startHandshake();
						verifyHost(addr);

					} catch (Exception localexcep) {
						FotaLog.logger.printLine(localexcep.toString());
						ConnectionTimer.stopTimer();
						return -12;
					}
				} 

				try {
					// Replaces the streams that tunnelThroughProxy left on the raw proxy socket,
					// so later reads and writes go through TLS.
					inputStream = new BufferedInputStream(sslSocket.getInputStream(), 4 * 1024);
					outputStream = new BufferedOutputStream(sslSocket.getOutputStream(), 1024);
				} catch (Exception localexcep) {
					FotaLog.logger.printLine(localexcep.toString());
					ConnectionTimer.stopTimer();
					return -12;
				}
			} else {
				FotaLog.logger.printLine("Other ProtocolType");
			}

			if(!DeviceInfo.canConnect()){
				FotaLog.logger.printLine("Roaming, WIFI Disconnected");
				ConnectionTimer.stopTimer();
				return -12;
			} else if (FeatureFlags2.wifiOnlyModel && !isConnectedWithWifi) {
				FotaLog.logger.verbose("WIFI_ONLY_MODEL, WIFI Disconnected");
				ConnectionTimer.stopTimer();
				return -12;
			} else if (((initType == 1 && FeatureFlags2.isUploadWifiOnly(DiagMonAgentApplication.getContext()))
					|| (initType == 2 && FeatureFlags2.isOpLevelWifiOnly())) 
					&& !isConnectedWithWifi && (status == 8 || status == 9)) {
				FotaLog.logger.verbose("WIFI_FEATURE or bWifiOnly, WIFI Disconnected - Can not go to UL Session");
				ConnectionTimer.stopTimer();
				return -12;
			} else {
				result = 0;
			}

			ConnectionTimer.stopTimer();
		}

		return result;
	}

	/** After the handshake: the server's certificate must be for the host connected to. */
	private void verifyHost(String host) throws SSLPeerUnverifiedException {
		// Uses the platform's default HostnameVerifier, the one HttpsURLConnection applies, on the
		// session from the completed handshake. A mismatch throws, and connect's catch turns that
		// into -12.
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
			throw new SSLPeerUnverifiedException("Certificate is not for host " + host);
		}
	}

	/**
	 * Sends the CONNECT request built by requestTunnel and reads the proxy's reply header. Returns
	 * 0 only for an HTTP/1.0 or HTTP/1.1 200 status line, -12 for any other status or an early end
	 * of stream, and -1 when no request could be built.
	 */
	private int tunnelThroughProxy(Socket aSocket, int appId) throws IOException {
		String tunnelRequest = requestTunnel(appId);

		boolean noRequest = TextUtils.isEmpty(tunnelRequest);

		if (!noRequest) {
			outputStream = aSocket.getOutputStream();
			byte[] requestBytes = tunnelRequest.getBytes(Charset.defaultCharset());
			outputStream.write(requestBytes);
			outputStream.flush();

			byte[] statusLine = new byte[200];

			inputStream = aSocket.getInputStream();

			boolean bIsEndOfHeader = false;
			int nrByteRead = 0;
			int k = 0;

			// Keeps the status line and stops at the first empty line
			while (k < 2) {

				int readByte = inputStream.read();

				if (readByte < 0) {
					FotaLog.logger.verbose("Unable to tunnel");
					try {
						inputStream.close();
						outputStream.close();
					} catch (IOException localIOException1) {
						FotaLog.logger.printLine(localIOException1.toString());
					}

					return -12;
				}

				// k counts line feeds since the last ordinary byte, and CRs are skipped. So
				// "\r\n\r\n" ends the loop: LF gives k=1, CR is skipped, LF gives k=2. Only bytes
				// before the first LF, at most 200, are kept as the status line.
				if (readByte == 10) {
					bIsEndOfHeader = true;
					k++;
				} else if (readByte == 13) {
					continue;
				} else if (bIsEndOfHeader == false && nrByteRead < statusLine.length) {
					statusLine[nrByteRead] = (byte) readByte;
					nrByteRead++;
					k = 0;
				} else {
					k = 0;
				}
			}

			String buffVal = new String(statusLine, 0, nrByteRead, Charset.defaultCharset());
			FotaLog.logger.info("Proxy returns \"" + buffVal + "\"");

			// A 200 under any other version string counts as a failure, and so does any non-200
			// status.
			if (!buffVal.startsWith("HTTP/1.1 200") && !buffVal.startsWith("HTTP/1.0 200")) {
				FotaLog.logger.printLine("Unable to tunnel through Proxy");
				return -12;
			}

			return 0;

		} else {
			return -1;
		}
	}

	/**
	 * Appends "Name: value\r\n". A null or empty value adds nothing, which is how optional headers
	 * such as Cookie or Content-Type drop out.
	 */
	private void appendHeader(String headerValue, String headerName) {
		if ((TextUtils.isEmpty(headerValue))) {
			return;
		}
		headerBuffer = headerBuffer.concat(headerName);
		headerBuffer = headerBuffer.concat(": ");
		headerBuffer = headerBuffer.concat(headerValue);
		headerBuffer = headerBuffer.concat("\r\n");
	}

	/**
	 * Builds a direct request header from the slot: request line, Host, fixed and optional
	 * headers, then a blank line. Returns null when the slot has no method, which the send methods
	 * turn into -13. For example, POST with URI /dm, HTTP/1.1 and server h on port 443 starts with
	 * "POST /dm HTTP/1.1" and "Host: h:443".
	 */
	private String makeHeader(int contentLength, int appId) {
		String contentTypeBuffer = null;

		FotaLog.logger.verbose("");
		String requestMethod = getRequestMethod(appId);
		if (!(TextUtils.isEmpty(requestMethod))) {
			headerBuffer = requestMethod;
			if (!(TextUtils.isEmpty(httpObjects[appId].requestUri))) {
				headerBuffer = headerBuffer.concat(" ");
				headerBuffer = headerBuffer.concat(httpObjects[appId].requestUri);

			} else {
				FotaLog.logger.verbose("PATH is NULL. Checking the pHttpObj->pRequestUri");
			}

			headerBuffer = headerBuffer.concat(" ");
			if (!(TextUtils.isEmpty(httpObjects[appId].httpVersion)))
				headerBuffer = headerBuffer.concat(httpObjects[appId].httpVersion);
			headerBuffer = headerBuffer.concat("\r\n");

			if (!TextUtils.isEmpty(httpObjects[appId].serverAddress)) {
				String headerValue = null;
				headerValue = httpObjects[appId].serverAddress.concat(":");
				headerValue = headerValue.concat(String.valueOf(httpObjects[appId].serverPort));
				appendHeader(headerValue, "Host");
			}

			appendHeader("no-store, private", "Cache-Control");
			appendHeader(httpObjects[appId].connection, "Connection");
			appendHeader(httpObjects[appId].userAgent, "User-Agent");
			appendHeader(httpObjects[appId].accept, "Accept");
			appendHeader("en", "Accept-Language");
			appendHeader("utf-8", "Accept-Charset");
			appendHeader(httpObjects[appId].contentType, "Content-Type");
			appendHeader(httpObjects[appId].cookie, "Cookie");
			// Content-Length is always sent, including 0, because String.valueOf never gives an
			// empty string.
			appendHeader(String.valueOf(contentLength), "Content-Length");

			// contentRange holds a start offset. For example, "1024" becomes "Range: bytes=1024-",
			// which asks for everything from byte 1024 to the end.
			if (!(TextUtils.isEmpty(httpObjects[appId].contentRange))) {
				String headerValue = null;
				headerValue = "bytes=";
				headerValue = headerValue.concat(httpObjects[appId].contentRange);
				headerValue = headerValue.concat("-");
				appendHeader(headerValue, "Range");
			}
			// The HMAC from setRequest is sent once. Clearing it here means the next header lacks
			// it unless setRequest supplies one again.
			if ((httpObjects[appId].hmac != null) && (httpObjects[appId].hmac.length != 0)) {
				String headerValue = null;

				headerValue = new String(httpObjects[appId].hmac, Charset.defaultCharset());

				appendHeader(headerValue, "x-syncml-hmac");
				httpObjects[appId].hmac = null;
			}

			headerBuffer = headerBuffer.concat("\r\n");
			// Only the logged copy masks the URI, server address and cookie. The returned header
			// is unmasked.
			String hidden_strings = headerBuffer;

			if (!TextUtils.isEmpty(httpObjects[appId].requestUri)) {
				hidden_strings = hidden_strings.replace(httpObjects[appId].requestUri, "####Hidden#####");
			}
			if (!TextUtils.isEmpty(httpObjects[appId].serverAddress)) {
				hidden_strings = hidden_strings.replace(httpObjects[appId].serverAddress, "####Hidden#####");
			}
			if (!TextUtils.isEmpty(httpObjects[appId].cookie)) {
				hidden_strings = hidden_strings.replace(httpObjects[appId].cookie, "####Hidden#####");
			}
			FotaLog.logger.info("\r\n [_____Make Header_____]\r\n" + hidden_strings);
			contentTypeBuffer = headerBuffer;

		}

		return contentTypeBuffer;
	}

	/**
	 * Writes one request on the open connection: the header plus all of data. Returns 0 on
	 * success, -12 with no open stream or slot, -13 when the timeout, header or write fails, and
	 * -15 for an unknown protocol. A SendTimer runs from header building to the final flush.
	 */
	public int sendData(byte[] data, int dataLength, int appId) {

		int nRet = 0;
		String headerData = null;
		int contentLength = 0;
		int handle = appId;
		byte[] dat = null;
		FotaLog.logger.verbose("");
		if ((outputStream == null) || (httpObjects[handle] == null)) {
			return -12;
		}

		// BufferedInputStream.reset throws IOException once the stream is closed, so this
		// mark/reset pair checks that the connection is still open before anything is sent.
		try {
			if (inputStream != null)
			{
				inputStream.mark(1);
				inputStream.reset();
			}
		}
		catch (IOException localIOException2) {
			FotaLog.logger.printLine(localIOException2.toString());
			SendTimer.endTimer2();
			return -13;
		}

		// Null data sends just the header, with no body bytes.
		if (data != null) {
			contentLength = data.length;
			dat = data;
		} else {
			dat = null;
			contentLength = 0;
		}

		if (httpObjects[handle].protocol == 2) {

			try {

				socket.setSoTimeout(60 * 1000);

				new SendTimer(handle);

			} catch (SocketException e) {

				FotaLog.logger.printLine(e.toString());
				SendTimer.endTimer2();
				return -13;
			}

			// The Content-Length value comes from dataLength, while the bytes written below come
			// from data.length.
			headerData = makeHeader(dataLength, handle);

			if (TextUtils.isEmpty(headerData)) {
				FotaLog.logger.verbose("pHttpHeaderData is null");
				SendTimer.endTimer2();
				return -13;
			}

		} else if (httpObjects[handle].protocol == 1) {
			try {

				sslSocket.setSoTimeout(60 * 1000);
				new SendTimer(handle);

			} catch (SocketException e) {

				FotaLog.logger.printLine(e.toString());
				SendTimer.endTimer2();
				return -13;
			}
			// For any method other than CONNECT, makeSslHeader writes the same lines as
			// makeHeader; only its log title and masking differ. Through a proxy, requestUri
			// already holds the full URI from setRequest.
			if (isUseProxy() == true) {
				headerData = makeSslHeader(dataLength, handle);

				if (TextUtils.isEmpty(headerData)) {
					SendTimer.endTimer2();
					return -13;
				}
			} else {
				headerData = makeHeader(dataLength, handle);

				if (TextUtils.isEmpty(headerData)) {
					SendTimer.endTimer2();
					return -13;
				}
			}
		} else {
			FotaLog.logger.verbose("Other ProtocolType");
			SendTimer.endTimer2();
			return -15;
		}

		// Debug dumps are taken before the write, so the saved body exists even if sending then
		// fails.
		saveWbxml(handle, dat);

		// Slot 1 bodies are logged in full as text at error level.
		if (handle == 1 && data != null) {
			String str = new String(data, Charset.defaultCharset());
			FotaLog.logger.error("\n" + str);
		}

		byte[] arrayOfByte = headerData.getBytes(Charset.defaultCharset());
		// Header and body share one buffer so they leave in a single write sequence. For example,
		// a 150-byte header and a 450-byte body make a 600-byte buffer.
		byte[] writeBuffer = new byte[arrayOfByte.length + contentLength];

		System.arraycopy(arrayOfByte, 0, writeBuffer, 0, arrayOfByte.length);
		if ((contentLength != 0) && (dat != null))
			System.arraycopy(dat, 0, writeBuffer, headerData.getBytes(Charset.defaultCharset()).length,
					contentLength);

		try {
			int totalWriteSize = writeBuffer.length;
			int count = 0;
			int writeSize = 0;
			
			// Written in blocks of at most 256 bytes
			while (writeSize != totalWriteSize) {
				// With 600 bytes the loop writes 256, then 256, then 88, and ends when writeSize
				// equals the total.
				if (totalWriteSize - writeSize > 256) {
					count = 256;
				} else {
					count = totalWriteSize - writeSize;
				}
				outputStream.write(writeBuffer, writeSize, count);
				writeSize += count;
			}
			
			outputStream.flush();
		} catch (IOException localIOException3) {
			FotaLog.logger.printLine(localIOException3.toString());
			SendTimer.endTimer2();
			return -13;
		}

		SendTimer.endTimer2();
		return nRet;
	}

	/**
	 * Sends a header, then streams the active function's log file as the body without loading it
	 * whole into memory. dataLength goes into Content-Length as given, and the file's bytes are
	 * sent however many there are. Return codes match sendData: -12 with no connection, -13 on
	 * header, file or write failures, and -15 for an unknown protocol.
	 */
	public int sendFile(int dataLength, int appId) {
		int nRet = 0;
		String headerData = null;
		FotaLog.logger.verbose("");
		if ((outputStream == null) || (httpObjects[appId] == null)) {
			return -12;
		}

		try {
			if (inputStream != null)
			{
				inputStream.mark(1);
				inputStream.reset();
			}
		}
		catch (IOException localIOException2) {
			FotaLog.logger.printLine(localIOException2.toString());
			SendTimer.endTimer2();
			return -13;
		}

		if (httpObjects[appId].protocol == 2) {

			try {
				socket.setSoTimeout(60 * 1000);
				new SendTimer(appId);
			}

			catch (SocketException e) {
				FotaLog.logger.printLine(e.toString());
				SendTimer.endTimer2();
				return -13;
			}

			headerData = makeHeader(dataLength, appId);

			if (TextUtils.isEmpty(headerData)) {
				FotaLog.logger.verbose("pHttpHeaderData is null");
				SendTimer.endTimer2();
				return -13;
			}

		} else if (httpObjects[appId].protocol == 1) {
			try {
				sslSocket.setSoTimeout(60 * 1000);
				new SendTimer(appId);
			}

			catch (SocketException e) {
				FotaLog.logger.printLine(e.toString());
				SendTimer.endTimer2();
				return -13;
			}
			if (isUseProxy() == true) {
				headerData = makeSslHeader(dataLength, appId);

				if (TextUtils.isEmpty(headerData)) {
					SendTimer.endTimer2();
					return -13;
				}
			} else {
				headerData = makeHeader(dataLength, appId);

				if (TextUtils.isEmpty(headerData)) {
					SendTimer.endTimer2();
					return -13;
				}
			}
		} else {
			FotaLog.logger.verbose("Other ProtocolType");
			SendTimer.endTimer2();
			return -15;
		}

		byte[] arrayOfByte = headerData.getBytes(Charset.defaultCharset());

		try {
			// The header is only buffered here, and the flush after the file loop sends header and
			// body together. The send timer restarts so the upload gets its own window.
			outputStream.write(arrayOfByte, 0, arrayOfByte.length);
			SendTimer.endTimer2();
			new SendTimer(appId);
		} catch (IOException localIOException3) {
			FotaLog.logger.printLine(localIOException3.toString());
			SendTimer.endTimer2();
			return -13;
		}

		BufferedInputStream reader = null;
		try {
			// Reads 0x1400 (5120) bytes at a time. The send timer restarts before every block, so
			// it limits each block's write and not the whole upload.
			int nReadLen = 0x1400;
			byte[] buf = new byte[nReadLen];
			int bufSize = 0x1400;
			int len = -1;
			int nUploadSize = 0;

			String fname = XDBDiagMonFunction.getLogFilePath(XDBDiagMon.getActiveFunction());

			FileInputStream fis = new FileInputStream(fname);
			reader = new BufferedInputStream(fis, bufSize);
			len = reader.read(buf, 0, bufSize);

			while (len > 0) {
				SendTimer.endTimer2();
				new SendTimer(appId);

				outputStream.write(buf, 0, len);
				nUploadSize += len;

				FotaLog.logger.verbose("nUploadSize : " + nUploadSize);
				// The running total, for example 5120, then 10240, goes to the progress dialog and
				// to DmEngine as event 157 after each block.
				DialogHelper.setUploadedSize(nUploadSize);

				DmEngine.notifyEvent(157, nUploadSize, null);

				len = reader.read(buf, 0, bufSize);
			}

			outputStream.flush();

		} catch (IOException locExe) {
			FotaLog.logger.printLine(locExe.toString());
			SendTimer.endTimer2();
			return -13;
		} finally {
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException locExe) {
					FotaLog.logger.printLine(locExe.toString());
				}		
			}
		}

		SendTimer.endTimer2();
		return nRet;
	}

	/**
	 * Points the slot at its serverUrl with method CONNECT, no HMAC and no range, and returns the
	 * CONNECT header, or null when the slot or URL is missing. This overwrites requestUri, method,
	 * hmac and contentRange, so the real request needs its own setRequest call afterwards.
	 */
	public String requestTunnel(int appId) {
		try {
			setRequest(httpObjects[appId].serverUrl, "", "", "CONNECT", appId);
		} catch (NullPointerException localObject) {
			FotaLog.logger.printLine(localObject.toString());
			return null;
		}
		return makeTunnelHeader(appId);
	}

	/**
	 * A CONNECT carries no body, so the header is built with Content-Length 0.
	 */
	public String makeTunnelHeader(int nHandle) {
		httpObjects[nHandle].sendLength = 2;
		return makeSslHeader(0, nHandle);
	}

	/**
	 * Builds the header used through a proxy. For CONNECT, the request target is the host:port
	 * taken from requestUri, for example "CONNECT srv:443 HTTP/1.1". Other methods write
	 * requestUri as it is, like makeHeader. Returns null when the slot has no method.
	 */
	public String makeSslHeader(int contentLength, int nHandle)
	{
		String contentTypeBuffer = null;

		FotaLog.logger.verbose("");
		String requestMethod = getRequestMethod(nHandle);
		if (!(TextUtils.isEmpty(requestMethod))) {
			headerBuffer = requestMethod;

			String str_localProxy = null;

			if (httpObjects[nHandle].method == "CONNECT") {
				if (!(TextUtils.isEmpty(httpObjects[nHandle].requestUri))) {
					headerBuffer = headerBuffer.concat(" ");
					str_localProxy = UrlParser.getHostPort(httpObjects[nHandle].requestUri);
					headerBuffer = headerBuffer.concat(str_localProxy);
				} else
					FotaLog.logger.verbose("PATH is NULL. Checking the pHttpObj->pRequestUri");

				headerBuffer = headerBuffer.concat(" ");
				if (!(TextUtils.isEmpty(httpObjects[nHandle].httpVersion)))
					headerBuffer = headerBuffer.concat(httpObjects[nHandle].httpVersion);
				headerBuffer = headerBuffer.concat("\r\n");

				if (!TextUtils.isEmpty(httpObjects[nHandle].serverAddress)) {
					String headerValue = null;
					headerValue = httpObjects[nHandle].serverAddress.concat(":");
					headerValue = headerValue.concat(String.valueOf(httpObjects[nHandle].serverPort));
					appendHeader(headerValue, "Host");
				}

			} else {
				if (!(TextUtils.isEmpty(httpObjects[nHandle].requestUri))) {
					headerBuffer = headerBuffer.concat(" ");
					headerBuffer = headerBuffer.concat(httpObjects[nHandle].requestUri);
				} else
					FotaLog.logger.verbose("PATH is NULL. Checking the pHttpObj->pRequestUri");

				headerBuffer = headerBuffer.concat(" ");
				if (!(TextUtils.isEmpty(httpObjects[nHandle].httpVersion)))
					headerBuffer = headerBuffer.concat(httpObjects[nHandle].httpVersion);
				headerBuffer = headerBuffer.concat("\r\n");

				if (!TextUtils.isEmpty(httpObjects[nHandle].serverAddress)) {
					String headerValue = null;
					headerValue = httpObjects[nHandle].serverAddress.concat(":");
					headerValue = headerValue.concat(String.valueOf(httpObjects[nHandle].serverPort));
					appendHeader(headerValue, "Host");
				}
			}

			appendHeader("no-store, private", "Cache-Control");
			appendHeader(httpObjects[nHandle].connection, "Connection");
			appendHeader(httpObjects[nHandle].userAgent, "User-Agent");
			appendHeader(httpObjects[nHandle].accept, "Accept");
			appendHeader("en", "Accept-Language");
			appendHeader("utf-8", "Accept-Charset");
			appendHeader(httpObjects[nHandle].contentType, "Content-Type");
			appendHeader(httpObjects[nHandle].cookie, "Cookie");
			appendHeader(String.valueOf(contentLength), "Content-Length");
			if (!(TextUtils.isEmpty(httpObjects[nHandle].contentRange))) {
				String headerValue = null;
				headerValue = "bytes=";
				headerValue = headerValue.concat(httpObjects[nHandle].contentRange);
				headerValue = headerValue.concat("-");
				appendHeader(headerValue, "Range");
			}
			if ((httpObjects[nHandle].hmac != null) && (httpObjects[nHandle].hmac.length != 0)) {
				String headerValue = null;

				headerValue = new String(httpObjects[nHandle].hmac, Charset.defaultCharset());

				appendHeader(headerValue, "x-syncml-hmac");
				httpObjects[nHandle].hmac = null;
			}

			headerBuffer = headerBuffer.concat("\r\n");
			String hidden_strings = headerBuffer;

			if (!TextUtils.isEmpty(httpObjects[nHandle].requestUri)) {
				hidden_strings = hidden_strings.replace(httpObjects[nHandle].requestUri, "####Hidden#####");
			}
			// The CONNECT target host:port is masked in the log as well as the URI, address and
			// cookie.
			if (!TextUtils.isEmpty(str_localProxy)) {
				hidden_strings = hidden_strings.replace(str_localProxy, "####Hidden#####");
			}
			if (!TextUtils.isEmpty(httpObjects[nHandle].serverAddress)) {
				hidden_strings = hidden_strings.replace(httpObjects[nHandle].serverAddress, "####Hidden#####");
			}
			if (!TextUtils.isEmpty(httpObjects[nHandle].cookie)) {
				hidden_strings = hidden_strings.replace(httpObjects[nHandle].cookie, "####Hidden#####");
			}
			FotaLog.logger.info("\r\n [_____SSL Proxy Make Header_____]\r\n" + hidden_strings);

			contentTypeBuffer = headerBuffer;

		}

		return contentTypeBuffer;
	}

	/**
	 * Debug only, and only for slot 0. It writes data to a numbered httpdataN.wbxml file,
	 * hex-dumps it, or both, depending on which XdmDebug switch is on. Write errors are logged and
	 * ignored.
	 */
	private void saveWbxml(int nHandle, byte[] data) {
		if(XdmDebug.isWbxmlFile() && (nHandle == 0)) {
			try {
				XdmDebug.writeFile("data/data/com.sec.android.diagmonagent/httpdata" + fileCounter + ".wbxml", data);
				fileCounter++;
			} catch (Exception localException) {
				FotaLog.logger.printLine(localException.toString());
			}
		}
		
		if(XdmDebug.isDebugWbxmlDump() && (nHandle == 0)) {
			XdmDebug.hexDump(data, 0);
		}
		
	}
	
	/**
	 * Reads one response. It sets a 60-second read timeout, starts TimerSyncManager, parses the
	 * header, and for a 2xx status copies the body into the caller's stream after resetting it.
	 * Returns 0, -12 when no stream is open, -14 for timeout setup, header or body failures, and
	 * -15 for non-2xx statuses.
	 */
	public int receiveData(ByteArrayOutputStream localByteArrayOutputStream, int nHandle)
	{
		int result = 0;
		InputStream InputStream = this.inputStream;

		FotaLog.logger.verbose("");
		if (InputStream == null) {
			result = -12;
		} else {

			// Any protocol other than 2 reads through the TLS socket here.
			if (httpObjects[nHandle].protocol == 2) {
				try {
					socket.setSoTimeout(60 * 1000);
					new TimerSyncManager(nHandle);

				} catch (SocketException e) {

					FotaLog.logger.printLine(e.toString());
					FotaLog.logger.verbose("Time out");
					TimerSyncManager.stopTimer();
					return -14;
				}
			} else {
				try {
					sslSocket.setSoTimeout(60 * 1000);
					new TimerSyncManager(nHandle);
				}

				catch (SocketException e) {

					FotaLog.logger.printLine(e.toString());
					FotaLog.logger.verbose("Time out");
					TimerSyncManager.stopTimer();
					return -14;
				}

			}

			// Any exception from header parsing, such as a non-numeric Content-Length, becomes -14
			// here, not an error thrown to the caller.
			int nParseValue = 0;

			try {
				nParseValue = parseResponseHeader(nHandle, InputStream);
			} catch (Exception e) {
				FotaLog.logger.printLine(e.toString());
				nParseValue = -14;
			}

			if (nParseValue != 0) {
				TimerSyncManager.stopTimer();

				result = -14;
			} else {

				if ((httpObjects[nHandle].statusCode >= 200) && (httpObjects[nHandle].statusCode < 300)) {
					byte[] temp = null;
					ByteArrayInputStream st = null;

					int nCurrentSize = 0;
					int nActualSize = 0;
					// contentLength starts at -1 and stays there when no Content-Length header
					// arrived. A 0 on a non-chunked response falls back to the Content-Range span:
					// "bytes 0-99/200" gives 100. The Integer.MAX_VALUE value is treated as 0.
					if ((httpObjects[nHandle].contentLength == 0) && (httpObjects[nHandle].chunked != 1)) {
						if (!TextUtils.isEmpty(httpObjects[nHandle].contentRange))
						{
							FotaLog.logger.verbose("Content-length 0, Content-Range Use");
							httpObjects[nHandle].contentLength = parseContentRange(httpObjects[nHandle].contentRange);
						}
					}

					else if ((httpObjects[nHandle].contentLength == 0) || (httpObjects[nHandle].contentLength == 2147483647L))
					{
						httpObjects[nHandle].contentLength = 0;
					}

					// Chunked encoding wins over Content-Length: when both are present the length
					// is dropped and the body is read chunk by chunk. Any value not above 0,
					// including -1, gives bodyLength 0 and an empty body.
					if ((httpObjects[nHandle].contentLength != 0) && (httpObjects[nHandle].chunked == 1))
						httpObjects[nHandle].contentLength = 0;
					if (httpObjects[nHandle].contentLength > 0)
						bodyLength = httpObjects[nHandle].contentLength;
					else {
						bodyLength = 0;
					}
					if (httpObjects[nHandle].chunked != 1) {
						int nRead = 0;
						int nReadTotal = 0;

						try {
							// Reads until the declared length is filled. A read of -1 throws, so a
							// body cut short returns -14 and never gives partial data.
							while ((nReadTotal != bodyLength) && (nRead != -1)) {

								if (bodyLength <= 0)
									continue;
								if (nReadTotal == 0) {
									httpObjects[nHandle].sendBuffer = new byte[bodyLength];
								}
								nRead = InputStream.read(httpObjects[nHandle].sendBuffer, nReadTotal,
										bodyLength - nReadTotal);
								if (nRead < 0)
									throw new IOException("Connection closed before the body's end");
								nReadTotal += nRead;
							}
						} catch (IOException e) {
							FotaLog.logger.printLine(e.toString());
							TimerSyncManager.stopTimer();
							return -14;
						}

						// The caller's stream is reset first, so it holds only this response. With
						// bodyLength 0 it ends up empty.
						localByteArrayOutputStream.reset();
						if (bodyLength > 0)
							localByteArrayOutputStream.write(httpObjects[nHandle].sendBuffer, 0,
									bodyLength);

					}
					else {
						FotaLog.logger.verbose("SYNCMLDM CHUNKED");
						// Chunk format: a hex size line, that many data bytes, a CRLF, and a final
						// size-0 chunk. The body is gathered in sendBuffer, which starts with 5120
						// bytes of room.
						if (nHandle == 0) {
							int counter = 5120;
							httpObjects[nHandle].sendBuffer = new byte[counter];

							try {
								while (0 < (counter = readHexLength(InputStream))) {
									FotaLog.logger.verbose("chunkedlen:" + counter);
									httpObjects[nHandle].receiveBuffer = new byte[counter];

									// Bytes of the current chunk read so far
									int nChunkRead = 0;
									while (counter != nChunkRead) {
										nCurrentSize = InputStream.read(httpObjects[nHandle].receiveBuffer,
												nChunkRead, counter - nChunkRead);
										if (nCurrentSize < 0)
											throw new IOException("Connection closed before the chunk's end");
										if (nCurrentSize <= 0)
											continue;
										FotaLog.logger.verbose(
												"ContentBytesread:" + nActualSize + " , actual :" + nCurrentSize);

										temp = new byte[nCurrentSize];
										st = new ByteArrayInputStream(httpObjects[nHandle].receiveBuffer, nChunkRead,
												nCurrentSize);
										try {
											st.read(temp);
										} catch (IOException e) {
											FotaLog.logger.printLine(e.toString());
										}
										finally {
											try {
												if (st != null)
													st.close();
											}
											catch (IOException e) {
												FotaLog.logger.printLine(e.toString());
											}
										}
										// Grows to twice the needed size. For example, 5000 bytes
										// stored plus a 300-byte piece exceeds 5120, so the buffer
										// becomes 10600 bytes.
										if (nActualSize + temp.length > httpObjects[nHandle].sendBuffer.length)
											httpObjects[nHandle].sendBuffer = Arrays.copyOf(httpObjects[nHandle].sendBuffer, 2 * (nActualSize + temp.length));
										System.arraycopy(temp,0 , httpObjects[nHandle].sendBuffer, nActualSize, temp.length);
										nActualSize += nCurrentSize;
										nChunkRead += nCurrentSize;
									}

									// Consumes the CRLF after the chunk data, so the next
									// readHexLength starts on the size line.
									readCrlfLine(InputStream);
								}
								// readHexLength gives -1 when the stream ends, and that is
								// reported as a truncated body.
								if (counter < 0)
									throw new IOException("Connection closed before the last chunk");
							} catch (IOException e) {
								FotaLog.logger.printLine(e.toString());
								TimerSyncManager.stopTimer();
								return -14;
							}

							bodyLength = nActualSize;
							localByteArrayOutputStream.reset();
							localByteArrayOutputStream.write(httpObjects[nHandle].sendBuffer, 0, bodyLength);
							FotaLog.logger.verbose("CHUNKED pHttpObj[appId].pReceiveBuffer.length = " + httpObjects[nHandle].sendBuffer.length);
							FotaLog.logger.verbose("CHUNKED nHttpBodyLength = " + bodyLength);

						}
					}

					// Dumps the whole sendBuffer, which for chunked bodies can be longer than
					// bodyLength because of the doubling.
					saveWbxml(nHandle, httpObjects[nHandle].sendBuffer);

					TimerSyncManager.stopTimer();
					// parseResponseHeader overwrites this field with the server's Connection
					// header when one is sent, and later request headers send the same field.
					// "Close" closes the socket now. "Keep-Alive" keeps it open. The last branch
					// runs only when the field is empty and fills in Keep-Alive.
					if (!TextUtils.isEmpty(httpObjects[nHandle].connection)
							&& httpObjects[nHandle].connection.equalsIgnoreCase("Close")) {
						FotaLog.logger.verbose("_______HTTP_CONNECTION_TYPE_CLOSE MODE_______");
						httpObjects[nHandle].connectionMode = 1;
						closeConnection(nHandle);

					} else if (!TextUtils.isEmpty(httpObjects[nHandle].connection)
							&& httpObjects[nHandle].connection.equalsIgnoreCase("Keep-Alive")) {
						httpObjects[nHandle].connectionMode = 2;

					} else {
						FotaLog.logger.verbose("_______HTTP_CONNECTION_TYPE_NONE MODE_______");
						httpObjects[nHandle].connectionMode = 2;
						httpObjects[nHandle].connection = "Keep-Alive";
					}

					result = 0;

				}  else {
					TimerSyncManager.stopTimer();
					result = -15;
				}
			}
		}

		return result;
	}

	/**
	 * Releases both locks first, even when the slot is gone, then closes this instance's streams
	 * and sockets. Close errors are logged, not returned.
	 */
	public void closeConnection(int appId) {
		FotaLog.logger.verbose("");

		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
			FotaLog.logger.verbose("m_WakeLock is release!!");
		}

		if (wifiLock != null) {
			wifiLock.release();
			wifiLock = null;
			FotaLog.logger.verbose("m_WifiLock is release!!");
		}

		if (httpObjects == null || httpObjects[appId] == null) {
			return;
		}
		try {
			if (inputStream != null)
				inputStream.close();
			if (outputStream != null)
				outputStream.close();
			if (socket != null)
				socket.close();
			if (sslSocket != null) {
				if (handshakeListener != null) {
					sslSocket.removeHandshakeCompletedListener(handshakeListener);
					handshakeListener = null;
				}
				sslSocket.close();
			}
			if (sslSocketFactory != null) {
				sslSocketFactory = null;
			}
			if (sslContext != null) {
				sslContext = null;
			}
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}

	/**
	 * Resets the slot before a session: POST, HTTP/1.1, no URI, range or HMAC, and -1 lengths
	 * meaning none seen yet. It then sets the Connection value per slot and, for slot 0, the WBXML
	 * content and accept types. loadServerInfo later replaces the protocol from UrlBuilder with
	 * the one from the URL's scheme. Returns loadServerInfo's code, or -11 on a
	 * NullPointerException.
	 */
	private int initAppId(int appId) {

		FotaLog.logger.verbose("appId: " + appId);
		int result = 0;

		try {

			httpObjects[appId].status = appId;
			httpObjects[appId].protocol = 0;

			httpObjects[appId].contentLength = -1;
			httpObjects[appId].headerLength = -1;
			httpObjects[appId].statusCode = 0;
			httpObjects[appId].hmac = null;
			httpObjects[appId].retryCount = 0;
			httpObjects[appId].sendLength = 0;
			httpObjects[appId].method = "POST";

			httpObjects[appId].httpVersion = "HTTP/1.1";

			httpObjects[appId].requestUri = null;
			httpObjects[appId].contentRange = null;
			httpObjects[appId].chunked = -1;

			httpObjects[appId].protocol = UrlBuilder.getProtocolType(appId);

			if (appId == 0) { //for SyncML
				httpObjects[appId].connectionMode = 2;
				httpObjects[appId].connection = "Keep-Alive";
				httpObjects[appId].contentType = "application/vnd.syncml.dm+wbxml";
				httpObjects[appId].accept = "application/vnd.syncml.dm+wbxml";

			} else if(appId == 1) {
				httpObjects[appId].connectionMode = 2;
				httpObjects[appId].connection = "Keep-Alive";
			}

			httpObjects[appId].userAgent = DeviceInfo.getClientName();
			result = loadServerInfo(appId);

			// The retry count is 3 with the proxy tunnel and 2 for direct TLS. Plain HTTP keeps 0.
			if ((httpObjects[appId].protocol == 1) && (isUseProxy() == true)) {
				FotaLog.logger.verbose("XTP_SSL_TUNNEL_MODE_ACTIVE");
				httpObjects[appId].retryCount = 3;
			} else if ((httpObjects[appId].protocol == 1)
					&& (isUseProxy() == false)) {
				FotaLog.logger.verbose("XTP_SSL_TUNNEL_MODE_DEACTIVE");
				httpObjects[appId].retryCount = 2;
			}

		} catch (NullPointerException e) {
			FotaLog.logger.printLine(e.toString());
			return -11;
		}

		FotaLog.logger.verbose("finish");

		return result;
	}

	/**
	 * Fills in the server URL, address, port and protocol from the stored server URL, and the
	 * proxy settings from the stored connection reference. Returns 0 on success, and -11 when the
	 * slots are missing, the reference can't be loaded or parsing throws. A slot other than 0 with
	 * no server URL gets -16, while slot 0 without one gets -11.
	 */
	private int loadServerInfo(int appId) {

		XDBUrlInfo urlInfo;
		int result = -11;

		if (httpObjects != null) {
			httpObjects[appId].status = appId;

			String szServerUrl = XDB.getServerInfo(httpObjects[appId].status);

			if (!TextUtils.isEmpty(szServerUrl)) {
				FotaLog.logger.info("ServerURL =>" + szServerUrl);

				XDBInfoConRef conref  = XDB.getInfoConRef();
				if(conref == null) {
					FotaLog.logger.printLine("Get Conref from DB is failed");
				} else {
					try {
						if (!TextUtils.isEmpty(conref.CPX.szAddr)
								&& !conref.CPX.szAddr.contains("0.0.0.0")) {
							FotaLog.logger.verbose("Proxy Mode");
							conref.bProxyUse = true;
							setUseProxy(true);
							String strPxAddr = null;
							String strPxPort = null;
							strPxAddr = "http://";
							strPxAddr = strPxAddr.concat(conref.CPX.szAddr);

							strPxPort = String.valueOf(conref.CPX.nPortNbr);

							strPxAddr = strPxAddr.concat(":");
							strPxAddr = strPxAddr.concat(strPxPort);

							SocketAddress socketAddress = new InetSocketAddress(conref.CPX.szAddr, conref.CPX.nPortNbr);
							proxy = new Proxy(Proxy.Type.HTTP, socketAddress);
							FotaLog.logger.info("PX addr :" + conref.CPX.szAddr + ", and Port : " + conref.CPX.nPortNbr);

						} else {
							conref.bProxyUse = false;
							setUseProxy(false);
						}
						urlInfo = UrlParser.parse(szServerUrl);
						httpObjects[appId].serverUrl = urlInfo.szURL;
						httpObjects[appId].serverAddress = urlInfo.szAddress;
						httpObjects[appId].serverPort = urlInfo.nPort;
						httpObjects[appId].protocol = UrlParser.getProtocolCode(szServerUrl);
						if (isUseProxy() == true) {
							httpObjects[appId].proxyAddress = conref.CPX.szAddr;
							httpObjects[appId].proxyPort = conref.CPX.nPortNbr;
						}
						result = 0;

					} catch (Exception e) {
						FotaLog.logger.printLine(e.toString());
					}

				}
			} else {
				FotaLog.logger.printLine("ServerURL is null!!");
				if (appId != 0) {
					result = -16;
				}
			}
		}
		return result;

	}

	/**
	 * Prepares the next request in the slot: target URI, HMAC bytes, method and range. Returns 0,
	 * or -11 when the slots are missing or slot 0 has no stored server IP. For slot 0 it returns 2
	 * when respUri differs from the stored server in protocol, address or port; the new URL, IP,
	 * port and protocol are then stored and the slot's request fields stay unchanged.
	 */
	public int setRequest(String respUri, String requestData, String contentRange, String method, int appId) {
		int result = -11;

		String AddressOrg = null;
		if (httpObjects != null) {
			if (!TextUtils.isEmpty(respUri)) {
				if (appId == 0) {
					FotaLog.logger.info("respUri = " + respUri);
					XDBUrlInfo respObj = UrlParser.parse(respUri);
					int timeout = UrlBuilder.getProtocolType(appId);
					int response = UrlParser.getDefaultPort(respObj.szProtocol);

					AddressOrg = XDB.getServerIP(appId);
					int PortOrg = XDB.getServerPort(appId);
					if (TextUtils.isEmpty(AddressOrg)) {
						FotaLog.logger.verbose("AddressOrg is null");
						return result;
					}
					if (timeout != response
							|| AddressOrg.compareTo(respObj.szAddress) != 0
							|| PortOrg != respObj.nPort) {

						// The server has changed
						int index = respUri.indexOf('?');
						if (index > 0 )	{
							respUri = respUri.substring(0, index);
						}

						if (respUri.length() > 0) {
							XDB.setServerUrl(respUri);
						}

						XDB.setServerIP(respObj.szAddress);
						XDB.setServerPort(respObj.nPort);
						XDB.setProtocol(respObj.szProtocol);
						return 2;
					}
				}

				// Through a proxy the request line carries the full URI; direct requests use only
				// the path.
				if (isUseProxy() == true) {
					httpObjects[appId].requestUri = respUri;
				} else {
					httpObjects[appId].requestUri = UrlParser.getPath(respUri);
				}
				FotaLog.logger.info("requestURI = " + httpObjects[appId].requestUri);

			}

			// The bytes of requestData become the x-syncml-hmac header value. Empty requestData
			// clears it.
			if (!TextUtils.isEmpty(requestData)) {
				if (httpObjects[appId].hmac == null) {
					httpObjects[appId].hmac = new byte[requestData.length()];
				}
				httpObjects[appId].hmac = requestData.getBytes(Charset.defaultCharset());
			} else {
				httpObjects[appId].hmac = null;
			}

			// An empty method stores null. The header builders then return null and the sends fail
			// with -13.
			if (!TextUtils.isEmpty(method)) {
				httpObjects[appId].method = method;
			} else {
				httpObjects[appId].method = null;
			}

			if (!TextUtils.isEmpty(contentRange)) {
				httpObjects[appId].contentRange = contentRange;
			} else {
				httpObjects[appId].contentRange = null;
			}

			// Slot 1 gets application/octet-stream only when no content type is set, and slot 0
			// keeps its WBXML type from initAppId.
			if (appId == 1
					&& TextUtils.isEmpty(httpObjects[appId].contentType)) {
				httpObjects[appId].contentType = "application/octet-stream";
			}

			result = 0;
		}

		return result;
	}

	/**
	 * Reads one header line, stopping at LF, CR, NUL or end of stream, and swallows an LF right
	 * after a CR so CRLF counts as one line end. Returns null at end of stream or on error, and ""
	 * for a blank line. mark/reset needs a stream that supports marks, such as the
	 * BufferedInputStream that connect wraps around the socket.
	 */
	private String readLine(InputStream paramInputStream) {
		String str = null;

		StringBuffer localStringBuffer = new StringBuffer("");
		try {
			paramInputStream.mark(1);
			if (paramInputStream.read() == -1)
				return str;
			paramInputStream.reset();
			int i;
			while (true) {
				i = paramInputStream.read();

				if ((i < 0) || (i == 0) || (i == 10) || (i == 13)) {
					break;
				}
				localStringBuffer.append((char) i);
			}

			if (i == 13) {
				paramInputStream.mark(1);
				if (paramInputStream.read() != 10) {
					paramInputStream.reset();
				}
			}
		} catch (Exception localException) {
			FotaLog.logger.printLine(localException.toString());
			return str;
		}

		str = localStringBuffer.toString();
		return str;
	}

	/**
	 * Parses the status line and headers into the slot, stopping at the first blank line, and
	 * tolerates one empty line before the status line. Returns 0, or -14 when no status line
	 * arrives or its code isn't a number. A non-numeric Content-Length throws out of this method.
	 */
	private int parseResponseHeader(int appId, InputStream paramInputStream) {

		StringBuffer bufHeader = new StringBuffer("");

		String data = readLine(paramInputStream);

		if (TextUtils.isEmpty(data)) {
			data = readLine(paramInputStream);

			if (TextUtils.isEmpty(data)) {
				FotaLog.logger.verbose("data is null ");
				return -14;
			}
		}

		bufHeader.append(data + "\r\n");
		// Example: in "HTTP/1.1 200 OK" the first space is at 8, so the code is read from 9 up to
		// the next space at 12, giving "200". Appending " " lets "HTTP/1.1 204" with no reason
		// phrase still find an end at 12.
		int s = data.indexOf(' ');

		if ((data.toLowerCase(Locale.US).startsWith("http")) && (s >= 0)) {
			if (data.length() > s + 1) {
				int nActualRead = s + 1;
				s += 1;
				String nContentRead = data.substring(nActualRead,
						(data + " ").indexOf(" ", s));

				try
				{
					httpObjects[appId].statusCode = Integer.parseInt(nContentRead);
				}
				catch (Exception e)
				{
					FotaLog.logger.printLine(e.toString());
					return -14;
				}
			}
		}

		FotaLog.logger.verbose("pHttpObj[appId].nHttpReturnStatusValue=" + String.valueOf(httpObjects[appId].statusCode));

		String nContentRead = "";

		String szHMAC = "";

		while (true) {
			data = readLine(paramInputStream);

			if ((!TextUtils.isEmpty(data)) && (data.length() != 0)) {
				String line = data.concat("\r\n");
				bufHeader.append(line);
				// Names are matched case-insensitively, as a substring anywhere in the line, and
				// every line is checked against every name.
				int temp = line.toLowerCase(Locale.US).indexOf("content-length:");

				if (temp >= 0) {
					httpObjects[appId].contentLength = Integer.parseInt(line.substring(temp
							+ "content-length:".length()).trim());
				}
				temp = line.toLowerCase(Locale.US).indexOf("connection:");
				if (temp >= 0) {
					httpObjects[appId].connection = line.substring(temp +
							"connection:".length()).trim();
				}
				temp = line.toLowerCase(Locale.US).indexOf("x-syncml-hmac:");

				if (temp >= 0) {
					szHMAC = line.substring(temp +
							"x-syncml-hmac:".length()).trim();
				}
				temp = line.toLowerCase(Locale.US).indexOf("transfer-encoding:");

				if (temp >= 0) {
					nContentRead = line.substring(temp +
							"transfer-encoding:".length()).trim();
				}

				temp = line.toLowerCase(Locale.US).indexOf("content-range:");

				if (temp >= 0) {
					httpObjects[appId].contentRange = line.substring(temp +
							"content-range:".length()).trim();
				}

				temp = line.toLowerCase(Locale.US).indexOf("set-cookie:");

				if (temp >= 0) {

					// Only Set-Cookie lines mentioning jsessionid are kept. Their whole value,
					// attributes included, goes back in later requests' Cookie header.
					if (line.toLowerCase(Locale.US).contains("jsessionid")) {
						httpObjects[appId].cookie = line.substring(temp +
								"set-cookie:".length()).trim();
					}
				}

			} else {
				break;
			}
		}

		bufHeader.append("\r\n");

		httpObjects[appId].headerLength = bufHeader.length();


		// Headers of 1024 characters or more are not logged.
		if (bufHeader.length() < 1024) {
			String hidden_strings = bufHeader.toString();
			if (!TextUtils.isEmpty(httpObjects[appId].cookie)) {
				hidden_strings = hidden_strings.replace(httpObjects[appId].cookie, "####Hidden#####");
			}
			FotaLog.logger.info("\r\n [_____Receive Header_____]\r\n" + hidden_strings);
		}

		FotaLog.logger.verbose("chunked = " + nContentRead);
		FotaLog.logger.verbose("pHttpObj[appId].nHeaderLength =" + String.valueOf(httpObjects[appId].headerLength));
		FotaLog.logger.verbose("pHttpObj[appId].nContentLength =" + String.valueOf(httpObjects[appId].contentLength));
		FotaLog.logger.verbose("pHttpObj[appId].pContentRange" + httpObjects[appId].contentRange);

		if (!TextUtils.isEmpty(nContentRead)) {
			// Only the exact value "chunked" turns on chunked reading; a value such as "gzip,
			// chunked" does not.
			if (nContentRead.equals("chunked")) {
				httpObjects[appId].chunked = 1;
			} else {
				httpObjects[appId].chunked = 0;
			}
		} else {
			httpObjects[appId].chunked = 0;
		}
		// The HMAC header is parsed together with the body's declared length, which ends up in the
		// result's kind field.
		if (!TextUtils.isEmpty(szHMAC))
		{
			authInfo = parseDigestAuth(szHMAC, httpObjects[appId].contentLength);
		}
		else
		{
			authInfo = null;
			FotaLog.logger.verbose("szHMAC null");
		}

		return 0;
	}

	/**
	 * Wi-Fi turns the flag off, and it stays off even after Wi-Fi drops until setUseProxy(true),
	 * which loadServerInfo calls, sets it again.
	 */
	public boolean isUseProxy()
	{
		if(XDMService.isWifiConnected() )
		{
			useProxy = false;
		}
		return useProxy;
	}

	public void setUseProxy(boolean flag)
	{
		useProxy = flag;
	}

	public static boolean getAbortFlag()
	{
		FotaLog.logger.verbose(
				"flag is : " + String.valueOf(abortFlag));
		return abortFlag;
	}

	public static void setAbortFlag(boolean flag)
	{
		FotaLog.logger.verbose("flag is : " + String.valueOf(flag));
		abortFlag = flag;
	}

	/**
	 * Empties the slot. The next connect or initHttp rebuilds it with defaults.
	 */
	public void releaseHttpObject(int sessionID)
	{
		FotaLog.logger.verbose("appId: " + sessionID);

		httpObjects[sessionID] = null;

	}

	public String getRequestMethod(int handle) {
		// Throws NullPointerException when the slot is empty.
		return  httpObjects[handle].method;
	}

	public static void releaseRequest(ApnManager apnManager) {
		// Hands off to the manager's loadApn, passing the manager itself.
		apnManager.loadApn(apnManager);
	}

	public static void dispatchRequest(ApnManager apnManager) {
		FotaLog.logger.verbose("");
		// Hands off to the manager's updateApn with 0 and the manager itself.
		apnManager.updateApn(0, apnManager);
	}

	/**
	 * Turns a Content-Range value into a byte count, returning 0 when "bytes " is missing or the
	 * span is empty. Example: "bytes 100-199/500" keeps "100-199" before the slash, so 199 - 100 =
	 * 99, plus 1 gives 100.
	 */
	public  int parseContentRange(String Contentrange)
	{
		String strOfContentRange = "bytes ";
		int nCountSize = 0;
		int length = strOfContentRange.length();

		int nIndex = Contentrange.toLowerCase(Locale.US).indexOf(strOfContentRange);
		if (nIndex < 0) {
			return 0;
		}

		Contentrange = Contentrange.substring(nIndex + length).trim();

		if (TextUtils.isEmpty(Contentrange))
			return 0;

		int slashIndex = 0;
		length = Contentrange.length();

		if (0 == length)
			return 0;

		for (int i = 0; i < length; i++) {
			if (Contentrange.charAt(i) == '/') {
				slashIndex = i;
				break;
			}
		}

		if (slashIndex != 0)
		{
			Contentrange = Contentrange.substring(0, slashIndex);
		}

		String[] temp = null;

		temp = Contentrange.split("-");

		if (!TextUtils.isEmpty(temp[0]) && !TextUtils.isEmpty(temp[1]))
			nCountSize = Integer.valueOf(temp[1]).intValue() - Integer.valueOf(temp[0]).intValue();
		else {
			return 0;
		}
		if (nCountSize <= 0)
			return 0;
		else
		{
			nCountSize += 1;
			return nCountSize;
		}
	}

	/**
	 * Splits an HMAC header such as 'algorithm=MD5, username="u", mac=abc' into host = "MD5" (up
	 * to the comma), user = "u" (between the quotes) and password = "abc" (to the end). kind
	 * stores readTimeout. A missing part makes substring throw, which receiveData turns into -14.
	 */
	public RequestParams parseDigestAuth(String szAuth,int readTimeout)
	{
		RequestParams authInfo = new RequestParams();

		if (TextUtils.isEmpty(szAuth))
		{
			authInfo = null;
		}
		else 
		{
			String strOfAlgorithm = "algorithm=";
			String strOfUserName = "username=\"";
			String strOfmac = "mac=";

			int nStartAlorithm, nEndAlorithm;
			int nStartUsername, nEndUsername;
			int nStartmac;

			String strOfAlgorithmValue = "";
			String strOfUsernametmp = "";
			String strOfmactmp = "";

			nStartAlorithm = szAuth.indexOf(strOfAlgorithm);
			strOfAlgorithmValue = szAuth.substring(nStartAlorithm);
			nEndAlorithm = strOfAlgorithmValue.indexOf(',');
			authInfo.host = strOfAlgorithmValue.substring(strOfAlgorithm.length(),nEndAlorithm);
			FotaLog.logger.info("algorithm:" +authInfo.host);

			nStartUsername = szAuth.indexOf(strOfUserName);
			strOfUsernametmp = szAuth.substring(nStartUsername+ strOfUserName.length());
			nEndUsername = strOfUsernametmp.indexOf("\"");
			authInfo.user = strOfUsernametmp.substring(0,nEndUsername);
			FotaLog.logger.info("username:" +authInfo.user);

			nStartmac = szAuth.indexOf(strOfmac);
			strOfmactmp = szAuth.substring(nStartmac);
			authInfo.password = strOfmactmp.substring(strOfmac.length());
			FotaLog.logger.info("nStartmac:" +authInfo.password);

			authInfo.kind = readTimeout;	

		}

		return authInfo;
	}

	public RequestParams getAuthInfo()
	{
		return authInfo;
	}

	/**
	 * Reads up to a CRLF and returns the text before it, or null at end of stream or on error. A
	 * CR not followed by LF is dropped and the byte after it is read again. receiveData uses this
	 * only to step past the CRLF that ends each chunk.
	 */
	private String readCrlfLine(InputStream InputStream)
	{
		String result = null;
		StringBuffer localStringBuffer = new StringBuffer("");
		try
		{
			int i;
			InputStream.mark(1);
			if (InputStream.read() == -1) {
				return result;
			}
			InputStream.reset();
			while (true)
			{
				i = InputStream.read();
				if (i < 0) {
					break;
				}
				if (i != 13)
				{
					localStringBuffer.append((char)i);
				}
				else
				{
					InputStream.mark(1);
					if (InputStream.read() == 10) {
						break;
					}
					InputStream.reset();
				}
			}
		}
		catch (Exception localException)
		{
			FotaLog.logger.printLine(localException.toString());
			return result;
		}

		result = localStringBuffer.toString();
		return result;
	}

	/** The chunk size line's value; -1 when the stream has ended or can't be read. */
	public int readHexLength(InputStream InputStream)
	{
		StringBuffer localStringBuffer = new StringBuffer("");
		String str;
		try {
			InputStream.mark(1);
			if (InputStream.read() == -1) {
				return -1;
			}
			InputStream.reset();
			while (true)
			{
				int i = InputStream.read();
				if (i < 0) {
					break;
				}
				if (i != 13)
				{
					localStringBuffer.append((char)i);
				}
				else 
				{
					InputStream.mark(1);
					if (InputStream.read() == 10) {
						break;
					}
					InputStream.reset();
				}
			}

			str = localStringBuffer.toString();
		}
		catch (Exception localException)
		{
			FotaLog.logger.printLine(localException.toString());
			return -1;
		}
		// Example: "1A" is read from the right. 'A' is below 'a', so it is shifted up by 32 to
		// 'a', giving 10 × 1. Then '1' gives 1 × 16, for a total of 26.
		char[] charArray = str.toCharArray();
		int sum = 0;
		int j = 1;

		// Parses the chunk size line as a hexadecimal number
		for (int k = charArray.length - 1; k >= 0; k--)
		{
			// Any character that isn't a letter or digit gives 0, and so does an empty line. A 0
			// ends the chunk loop in receiveData.
			if (!Character.isLetterOrDigit(charArray[k])) {
				sum = 0;
				break;
			}
			if (Character.isDigit(charArray[k]))
				sum += (charArray[k] - '0') * j;
			else
			{
				int ch = charArray[k];
				if (ch < 'a') ch = (char)(ch + ' ');
				sum += (ch - 'a' + 10) * j;
			}

			j *= 16;
		}

		return sum;
	}

	public static void resetFileCounter() {
		// The next saved dump is numbered 0 again.
		fileCounter = 0;
	}

}
