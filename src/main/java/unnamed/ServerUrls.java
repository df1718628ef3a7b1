/*
 * Fixed list of three server base addresses, two plain HTTP and one HTTPS.
 */
package unnamed;

public interface ServerUrls {
    public static final String[] serverUrls = {
            "http://server-one.example",
            "http://server-two.example",
            "https://server-main.example",
    };
}
