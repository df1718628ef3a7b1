package unnamed;

/**
 * String fields start empty and numeric fields start at 0; the byte buffers are not allocated here
 * and stay null until assigned.
 */
public class PacketData {
	public byte[] tempBuffer;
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
	public int errorCode;
	public String errorMessage;

	public int retryCount;
	public int timeout;

	public String contentType;
	public String serviceId;
	public int headerLength;

	public String userAgent;
	public String accept;
	public String requestUri;
	public String country;
	public String cookie;

	public int statusCode;
	public int readTimeout;
	public int flags;
	
    public PacketData() {
        serverUrl = "";
        proxyAddress = "";
        serverAddress = "";
        method = "";
        errorCode = 0;
        errorMessage = "";
        contentType = "";
        serviceId = "";
        userAgent = "";
        accept = "";
        requestUri = "";
        country = "";
        cookie = "";
        statusCode = 0;
        readTimeout = 0;
        flags = 0;
    }
}
