/*
 * Encrypts and decrypts with AES through one helper, doCipher, which every public method calls
 * with a null password, so all of them use the key that buildKeyString builds from a fixed seed
 * and a state table. encrypt(String) returns raw cipher bytes, while decrypt first passes its text
 * through Base64Util.decode, so encrypted output must be encoded that way before it can come back.
 * Failures inside doCipher are printed and turn into null, and the string methods catch their own
 * errors as well.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.syvivo.eng.core.Base64Util;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helper working on UTF-8 strings and byte arrays.
 */
public class AesCipher2 {
    /**
     * Returns null for null or empty text because TextUtils.isEmpty guards the conversion;
     * otherwise the UTF-8 bytes are encrypted with the default key.
     */
    public static byte[] encrypt(String text) {
        byte[] result = null;
        try {
            if (!TextUtils.isEmpty(text)) {
                byte[] clean = text.getBytes("UTF-8");
                result = doCipher(clean, Cipher.ENCRYPT_MODE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null password always selects the default-key branch, and doCipher catches its own
     * exceptions, so a failure comes back as null.
     */
    public static byte[] encrypt(byte[] data) throws IllegalBlockSizeException, BadPaddingException {
        return doCipher(data, Cipher.ENCRYPT_MODE, null);
    }

    /**
     * A null text throws inside the try, and like any other failure it yields the empty string, so
     * an empty result can mean either empty plaintext or a failed decryption.
     */
    public static String decrypt(String text) {

        try {
            byte[] encrypted = Base64Util.decode(text.getBytes("UTF-8"));
            if (encrypted != null) {
                byte[] clean = doCipher(encrypted, Cipher.DECRYPT_MODE, null);
                if (clean != null) {
                    return new String(clean, "UTF-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only whether password is empty picks the branch: empty or null uses the table-built key,
     * anything else uses a key from a SHA1PRNG generator seeded with a fixed string, so the
     * password's characters never reach the key.
     */
    @SuppressLint("GetInstance")
    private static byte[] doCipher(byte[] input, int opmode, String password) {

        byte[] result = null;
        try {
            if (TextUtils.isEmpty(password)) {
                // use default key
                String k = buildKeyString(0x172c, 16);
                // SecretKeySpec takes these UTF-8 bytes as the raw key, so the key length follows
                // the byte count: 16 one-byte characters give a 128-bit key.
                byte[] rawKey = k.getBytes("UTF-8");

                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(opmode, new SecretKeySpec(rawKey, "AES"));
                result = cipher.doFinal(input);
            } else {
                // derive the key from a fixed seed
                SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
                KeyGenerator kgen = KeyGenerator.getInstance("AES");
                // The seed is set before the generator is passed to kgen.init, so a seeded
                // SHA1PRNG gives the same key on each call.
                sr.setSeed("SEED_PLACEHOLDER".getBytes("UTF-8"));
                kgen.init(128, sr);// 128 bit length
                byte[] raw = kgen.generateKey().getEncoded();
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(opmode, new SecretKeySpec(raw, "AES"));
                result = cipher.doFinal(input);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the default key by walking a character table, one bit of the
     * seed per character.
     */
    private static String buildKeyString(int seed, int length) {
        // Each step takes the seed's lowest bit, emits chars[state][bit], then moves to
        // next[state][bit]. For a seed whose low bits are 0 then 1, it emits chars[0][0], moves to
        // next[0][0], then emits that state's column-1 character. Only the lowest length bits of
        // the seed are ever read.
        byte[] key = new byte[length];
        int[][] next = {{11, 0}, {0, 4}, {8, 15}, {11, 2}, {0, 3}, {9, 0}, {15, 0}, {0, 0}, {5, 0}, {0, 0}, {0, 0},
                {1, 6}, {0, 0}, {3, 13}, {0, 0}, {2, 13}};
        // key characters (placeholder values)
        char[][] chars = {{'0', '0'}, {'0', '0'}, {'0', '0'}, {'0', '0'}, {'0', '0'}, {'0', '0'}, {'0', '0'},
                {'0', '0'}, {'0', '0'}, {'0', '0'}, {'0', '0'}, {'0', '0'}, {'0', '0'}, {'0', '0'}, {'0', '0'},
                {'0', '0'}};
        int state = 0;
        for (int index = 0; index < length; index++) {
            int bit = seed & 1;
            seed >>= 1;
            key[index] = (byte) chars[state][bit];
            state = next[state][bit];
        }
        // Each char is narrowed to one byte, so the string round-trips only for ASCII characters;
        // UTF-8 is always supported, so the empty fallback is not reached.
        String result = "";
        try {
            result = new String(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }
}
