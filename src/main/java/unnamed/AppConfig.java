package unnamed;

/**
 * Build settings, with the values of a generic device: no carrier or region variant, the sales
 * codes as SalesCodeHolder reads them, and CarrierInfo's country for test SIMs.
 */
public class AppConfig {
	public static String customerCode = SalesCodeHolder.getInstance().getSalesCode();
	public static String omcCode = SalesCodeHolder.getInstance().getOmcSalesCode();

	public static boolean chinaModel = false;
	public static boolean isGalaxyJapan = false;
	public static boolean uiModeOverride = false;

	public static String defaultMcc = "234";
	public static String defaultMnc = "00";
	public static String defaultCarrier = "";

	public static boolean forceSerialId = false;
	// "" lets DeviceIdentifier pick the id type from the phone type.
	public static String forcedIdType = "";
	public static String carrierName = "";
	public static String firmwareVersion = "";

	public static String appName = "DiagMonAgent";
}
