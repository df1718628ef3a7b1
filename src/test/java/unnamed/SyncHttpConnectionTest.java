package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.syvivo.db.file.XDB;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncHttpConnectionTest {

	@Test
	public void sendsRequestAndReadsContentLengthAndChunkedReplies() throws Exception {
		byte[] small = "first reply".getBytes();
		byte[] large = new byte[12000]; // several chunks, more than the 5120-byte start buffer
		Arrays.fill(large, (byte) 'x');
		List<String> received = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/dm", exchange -> {
			received.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes()));
			boolean first = received.size() == 1;
			// 299 goes out without a reason phrase; 0 asks for a chunked body.
			exchange.sendResponseHeaders(first ? 299 : 200, first ? small.length : 0);
			exchange.getResponseBody().write(first ? small : large);
			exchange.close();
		});
		server.start();
		try {
			int port = server.getAddress().getPort();
			String url = "http://server-one.example:" + port + "/dm";
			XDB.setServerUrl(url);
			XDB.setServerIP("server-one.example");
			XDB.setServerPort(port);
			XDB.setProtocol("http");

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
			assertArrayEquals(large, reply.toByteArray());
			http.closeConnection(0);
			assertEquals(Arrays.asList("POST package 1", "POST package 2"), received);
		} finally {
			server.stop(0);
		}
	}
}
