/*
 * Exercises SyncHttpConnection against local servers. onWifi marks Wi-Fi connected through the
 * ConnectivityManager shadow, and useServer writes the server URL, host, port and protocol into
 * XDB. Each connection then runs initHttp, connect, setRequest, sendData and receiveData in that
 * order, every step returning 0 on success. One test serves a sized and a chunked reply from the
 * JDK HttpServer; another writes cut-short replies on a raw socket and expects -14.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;
import com.syvivo.db.file.XDB;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SyncHttpConnectionTest {

	/** Connects the device to Wi-Fi (Robolectric's device has no mobile network). */
	public static Context onWifi() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		return context;
	}

	/** Points the DM server settings at server-one.example (loopback) on port; returns its URL. */
	private static String useServer(int port) {
		String url = "http://server-one.example:" + port + "/dm";
		XDB.setServerUrl(url);
		XDB.setServerIP("server-one.example");
		XDB.setServerPort(port);
		XDB.setProtocol("http");
		return url;
	}

	@Test
	public void sendsRequestAndReadsContentLengthAndChunkedReplies() throws Exception {
		onWifi();
		byte[] small = "first reply".getBytes();
		byte[] large = new byte[12000]; // several chunks, more than the 5120-byte start buffer
		Arrays.fill(large, (byte) 'x');
		List<String> received = new CopyOnWriteArrayList<>();
		// Port 0 lets the system pick a free port, read back through getAddress before useServer.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/dm", exchange -> {
			received.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes()));
			// received already holds this request, so a size of 1 marks the first: it gets the
			// 11-byte sized reply, later ones the chunked 12000-byte reply.
			boolean first = received.size() == 1;
			exchange.sendResponseHeaders(200, first ? small.length : 0); // 0: chunked body
			exchange.getResponseBody().write(first ? small : large);
			exchange.close();
		});
		server.start();
		try {
			String url = useServer(server.getAddress().getPort());

			// One connection serves both requests, each as a sendData followed by a receiveData.
			SyncHttpConnection http = new SyncHttpConnection();
			assertEquals(0, http.initHttp(0));
			assertEquals(0, http.connect(0));
			assertEquals(0, http.setRequest(url, "", "", "POST", 0));
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			assertEquals(0, http.sendData("package 1".getBytes(), 9, 0));
			assertEquals(0, http.receiveData(reply, 0));
			assertArrayEquals(small, reply.toByteArray());

			assertEquals(0, http.sendData("package 2".getBytes(), 9, 0));
			assertEquals(0, http.receiveData(reply, 0));
			// reply is the same stream both times yet holds only the large body, so receiveData
			// resets it before writing.
			assertArrayEquals(large, reply.toByteArray());
			http.closeConnection(0);
			// The handler records method and body, so both requests arrived as POSTs carrying just
			// the 9-byte packages.
			assertEquals(Arrays.asList("POST package 1", "POST package 2"), received);
		} finally {
			server.stop(0);
		}
	}

	/** The server closes the connection within the declared length, within a chunk, or between chunks. */
	@Test
	public void replyCutShortFails() throws Exception {
		onWifi();
		// Backlog 1: the client's connection waits in the queue until accept, which comes only
		// after sendData.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			String url = useServer(server.getLocalPort());
			// Each reply falls short: 5 of 100 declared bytes; a chunk header of hex 64, that is
			// 100 bytes, with 5 sent; a complete 5-byte chunk with no closing zero-size chunk.
			for (String reply : new String[] {"Content-Length: 100\r\n\r\nshort",
					"Transfer-Encoding: chunked\r\n\r\n64\r\nshort", "Transfer-Encoding: chunked\r\n\r\n5\r\nshort\r\n"}) {
				SyncHttpConnection http = new SyncHttpConnection();
				assertEquals(0, http.initHttp(0));
				assertEquals(0, http.connect(0));
				assertEquals(0, http.setRequest(url, "", "", "POST", 0));
				assertEquals(0, http.sendData("package 1".getBytes(), 9, 0));
				try (Socket peer = server.accept()) {
					// Reads byte by byte until the request ends with its body, so the reply is
					// written only after the whole request has arrived.
					for (String request = ""; !request.endsWith("package 1"); request += (char) peer.getInputStream().read()) {
					}
					// Closing peer at the end of this try block is what cuts the reply short.
					peer.getOutputStream().write(("HTTP/1.1 200 OK\r\n" + reply).getBytes());
				}
				// On a pool thread, so that a receive that never ends fails the test instead of hanging it.
				assertEquals(reply, -14, (int) CompletableFuture.supplyAsync(() -> http.receiveData(new ByteArrayOutputStream(), 0))
						.get(20, TimeUnit.SECONDS));
				http.closeConnection(0);
			}
		}
	}

	@Test
	public void wbxmlDumpStartsAtTheOffset() {
		// From offset 1 of x, A, B only 0x41 and 0x42 are dumped, as hex and then as the text AB;
		// the x is skipped.
		XdmDebug.hexDump("xAB".getBytes(), 1);
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("41 42    AB")));
	}

	@Test
	public void uploadWithoutServerUrlFailsAsMissingUrl() {
		// Event 40 finishes the upload with result "401" on -16 instead of retrying the connect.
		assertEquals(-16, new RetryPolicy().initHttp(1));
	}
}
