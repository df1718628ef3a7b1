package unnamed;

/**
 * Customer-specific (CSC) values of the build, read by CarrierInfo. A generic device carries
 * none, so every key reads empty and CarrierInfo's defaults apply.
 */
public class CscConfig {
	private static final CscConfig instance = new CscConfig();

	public static CscConfig getInstance() {
		return instance;
	}

	public String getValue(String key) {
		return "";
	}
}
