package unnamed;

/**
 * A key and its value, such as an APN's PAP id and secret.
 */
public class KeyValue {
	public String key;
	public String value;
}
