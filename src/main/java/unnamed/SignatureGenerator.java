/*
 * Derives Base64-encoded MD5 signatures from a server id, a device id, an optional service id and
 * nonce, and a path and body. buildSignature joins the output of buildKey, which mixes both ids
 * with tokens from computeToken and computeTokenPair, with buildHashedKey of path and body, then
 * hashes the result again. Each token takes four hex digits of an MD5, appends deriveSubKey's
 * output and reorders the characters with shuffleBuffer.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SignatureGenerator {
	// Per-position weights used by checksum()
	private static final byte[] WEIGHTS = { 1, 15, 5, 11, 19, 28, 23, 47, 35, 44, 2, 14, 6, 10, 18, 13, 22, 26, 32,
			47, 3, 13, 7, 9, 17, 30, 21, 25, 33, 45, 4, 12, 8, 63, 16, 31, 20, 24, 34, 46 };

	protected String buildPrefix(String vendor) {
		return String.format("%s %s %s", DeviceInfo2.getManufacturer(), DeviceInfo2.getDeviceName(), vendor);
	}

	/**
	 * Hashed as key[:serviceId][:nonce]:hashedKey; an empty serviceId or nonce is left out together
	 * with its colon.
	 */
	public String buildSignature(String serverId, String deviceId, String serviceId, String path, String body,
			String nonce) {
		String key = this.buildKey(serverId, deviceId);
		// Path and body are hashed together first, so the final string holds only their digest.
		String hashedKey = this.buildHashedKey(path, body);
		StringBuilder builder = new StringBuilder(key);
		if (!TextUtils.isEmpty(serviceId)) {
			builder.append(":").append(serviceId);
		}

		if (!TextUtils.isEmpty(nonce)) {
			builder.append(":").append(nonce);
		}

		builder.append(":").append(hashedKey);
		return new String(Base64.encode(this.md5Bytes(builder.toString()), Base64.NO_WRAP));
	}

	public String buildKey(String serverId, String deviceId) {
		StringBuilder builder = (new StringBuilder(serverId));
		builder.append(":").append(this.computeToken(serverId));
		builder.append(":").append(deviceId);
		builder.append(":").append(this.computeTokenPair(serverId, deviceId));
		// The two ids are each joined with their derived tokens, then the whole string is
		// MD5-hashed.
		return new String(Base64.encode(this.md5Bytes(builder.toString()), Base64.NO_WRAP));
	}

	public String buildHashedKey(String value, String suffix) {
		StringBuilder builder = (new StringBuilder(value));
		if (!TextUtils.isEmpty(suffix)) {
			builder.append(":").append(suffix);
		}

		return new String(Base64.encode(this.md5Bytes(builder.toString()), Base64.NO_WRAP));
	}

	public byte[] md5Bytes(String text) {
		// Uses the platform default charset, so non-ASCII input can hash differently across
		// platforms. Returns null when MD5 is unavailable, which the token methods turn into an
		// empty token.
		byte[] bytes = null;

		try {
			Charset defaultCharset = Charset.defaultCharset();
			byte[] textBytes = text.getBytes(defaultCharset);
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			bytes = messageDigest.digest(textBytes);
		} catch (NoSuchAlgorithmException nse) {
			FotaLog.exception(nse);
		}

		return bytes;
	}

	public String computeToken(String value) {
		// The checksum digits are appended as text before hashing; two shuffle rounds follow,
		// against three in computeTokenPair.
		byte[] md5Bytes = this.md5Bytes(value + this.checksum(value));
		String token;
		if (md5Bytes == null) {
			token = "";
		} else {
			String picked = this.pickAndConcat(this.toHex(md5Bytes), this.deriveSubKey(value));
			StringBuffer buffer = (new StringBuffer()).append(picked);

			for (int round = 0; round < 2; ++round) {
				buffer = this.shuffleBuffer(buffer);
			}

			token = buffer.toString();
		}

		return token;
	}

	public String computeTokenPair(String first, String second) {
		// Unlike computeToken, both the checksum and the sub-key come from second, while first
		// only enters the hashed text.
		byte[] md5Bytes = this.md5Bytes(first + this.checksum(second) + second);
		String token;
		if (md5Bytes == null) {
			token = "";
		} else {
			String picked = this.pickAndConcat(this.toHex(md5Bytes), this.deriveSubKey(second));
			StringBuffer buffer = (new StringBuffer()).append(picked);

			for (int round = 0; round < 3; ++round) {
				buffer = this.shuffleBuffer(buffer);
			}

			token = buffer.toString();
		}

		return token;
	}

	/**
	 * Builds a weighted sum and a product that pairs each character with its mirror, and joins
	 * them as decimal text. For "ab" only index 0 runs: sum 97 and product 97 * 1 * 98 = 9506,
	 * giving "979506". The last character is never weighted, and because WEIGHTS holds 40 entries,
	 * value may have at most 41 characters.
	 */
	private String checksum(String value) {
		int product = 0;
		int sum = 0;
		for (int index = 0; index < value.length() - 1; ++index) {
			sum += Integer.valueOf(value.charAt(index)) * WEIGHTS[index];
			product += Integer.valueOf(value.charAt(index)) * WEIGHTS[index]
					* Integer.valueOf(value.charAt(value.length() - index - 1));
		}

		return String.valueOf(sum) + String.valueOf(product);
	}

	private String deriveSubKey(String value) {
		// value needs at least two characters. Its last two are passed as default-charset bytes to
		// ByteCipher.encrypt along with value itself.
		String subStr = String.valueOf(value.charAt(value.length() - 2))
				+ String.valueOf(value.charAt(value.length() - 1));
		String encryptedStr = (new ByteCipher()).encrypt(value, subStr.getBytes(Charset.defaultCharset()));
		// An empty cipher result gives ""; otherwise NUL characters are dropped from it.
		return TextUtils.isEmpty(encryptedStr) ? "" : this.stripNulls(encryptedStr.toCharArray());
	}

	private String pickAndConcat(char[] hex, String suffix) {
		// Given toHex's order, digits 1, 4, 5 and 7 are the high nibble of byte 0, both nibbles of
		// byte 2 and the high nibble of byte 3.
		char[] chArray = new char[] { hex[1], hex[4], hex[5], hex[7] };
		return String.valueOf(chArray).concat(suffix);
	}

	// Moves each character of the second half to a mirrored position in the first half
	private StringBuffer shuffleBuffer(StringBuffer buffer) {
		int length = buffer.length();
		int parity = length % 2;
		// For example, "abcd" becomes "acbd" and then "dacb", while "abcde" starts at index 3 and
		// becomes "abdce" and then "aebdc". Deleting before inserting keeps the length fixed at
		// each step.
		int start = parity == 0 ? length / 2 : length / 2 + 1;

		for (int index = start; index < length; ++index) {
			char moved = buffer.charAt(index);
			buffer.deleteCharAt(index);
			int target;
			if (parity == 0) {
				target = length - index - 1;
			} else {
				target = length - index;
			}

			buffer.insert(target, moved);
		}

		return buffer;
	}

	// Hex digits with the low nibble first
	private char[] toHex(byte[] bytes) {
		char[] digits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		int length = bytes.length;
		char[] result = new char[length * 2];
		int index = 0;
		int out = 0;

		while (index < length) {
			// Bytes are signed, but masking with 15 keeps both digit indexes within 0 to 15; 0x3a
			// yields 'a' then '3'.
			int current = bytes[index];
			int next = out + 1;
			char low = digits[15 & current];
			result[out] = low;
			out = next + 1;
			char high = digits[15 & current >>> 4];
			result[next] = high;
			++index;
		}

		return result;
	}

	private String stripNulls(char[] chars) {
		StringBuilder builder = new StringBuilder();
		int length = chars.length;

		for (int index = 0; index < length; ++index) {
			char current = chars[index];
			if (current != 0) {
				builder.append(current);
			}
		}

		return builder.toString();
	}
}
