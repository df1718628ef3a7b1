package unnamed;

import com.syvivo.eng.core.Base64Util;

import java.nio.charset.Charset;

public class NonceConverter {
	/**
	 * The server's nonce header is Base64; the stored nonce is its decoding, as
	 * XDiagMonRestClient stores it. Returns null when the header is not valid Base64.
	 */
	public static String convert(String nonce) {
		byte[] decoded = Base64Util.decode(nonce.getBytes(Charset.defaultCharset()));
		return decoded == null ? null : new String(decoded, Charset.defaultCharset());
	}
}
