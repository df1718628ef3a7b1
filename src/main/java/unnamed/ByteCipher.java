package unnamed;

/**
 * XORs each character of the value with the key bytes in turn; a character equal to its key byte
 * gives a NUL, which SignatureGenerator strips.
 */
public class ByteCipher {
	public String encrypt(String value, byte[] key) {
		char[] result = new char[value.length()];
		for (int index = 0; index < result.length; index++) {
			result[index] = (char) (value.charAt(index) ^ (key[index % key.length] & 0xff));
		}
		return new String(result);
	}
}
