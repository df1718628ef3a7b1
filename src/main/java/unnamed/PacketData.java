package unnamed;

/**
 * String fields start empty and numeric fields start at 0; the byte buffers are not allocated here
 * and stay null until assigned.
 */
public class PacketData {
	public byte[] tempBuffer;
	public int length;
	public byte[] sendBuffer;
	public int sendLength;
	public byte[] receiveBuffer;
	public int receiveLength;
	public int status;

	public String manufacturer;
	public String model;
	public String imei;
	public String iccid;
	public int errorCode;
	public String errorMessage;

	public int retryCount;
	public int timeout;

	public String sessionId;
	public String serviceId;
	public int port;

	public String defaultMcc;
	public String defaultMnc;
	public String language;
	public String country;
	public String userAgent;

	public int connectTimeout;
	public int readTimeout;
	public int flags;
	
    public PacketData() {
        manufacturer = "";
        model = "";
        imei = "";
        iccid = "";
        errorCode = 0;
        errorMessage = "";
        sessionId = "";
        serviceId = "";
        defaultMcc = "";
        defaultMnc = "";
        language = "";
        country = "";
        userAgent = "";
        connectTimeout = 0;
        readTimeout = 0;
        flags = 0;
    }
}
