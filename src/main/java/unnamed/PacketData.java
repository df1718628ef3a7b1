/*
 * Public mutable fields describing one HTTP request and its response: addresses, proxy, headers,
 * send and receive buffers, and parsed status values.
 */
package unnamed;

public class PacketData {
	public byte[] hmac;
	public int proxyPort;
	public byte[] sendBuffer;
	public int sendLength;
	public byte[] receiveBuffer;
	public int serverPort;
	public int status;

	public String serverUrl;
	public String proxyAddress;
	public String serverAddress;
	public String method;
	public int connectionMode;
	public String connection;

	public int retryCount;
	public int protocol;

	public String contentType;
	public String httpVersion;
	public int headerLength;

	public String userAgent;
	public String accept;
	public String requestUri;
	public String contentRange;
	public String cookie;

	public int statusCode;
	public int contentLength;
	public int chunked;
	
    /**
     * Sets every String field to empty so that none starts null. The byte arrays stay null, and
     * the ints not listed here (ports, status, retry count, protocol, header length and send
     * length) stay 0 until assigned.
     */
    public PacketData() {
        serverUrl = "";
        proxyAddress = "";
        serverAddress = "";
        method = "";
        connectionMode = 0;
        connection = "";
        contentType = "";
        httpVersion = "";
        userAgent = "";
        accept = "";
        requestUri = "";
        contentRange = "";
        cookie = "";
        statusCode = 0;
        contentLength = 0;
        chunked = 0;
    }
}
