/*
 * Encrypts strings and byte arrays with the key held by KeyProvider and puts keyBytes, the
 * provider's encoded key run through AesCipher2.encrypt, in front of each result. The static block
 * sets both up once when the class loads; encryptString encodes text in the default charset, calls
 * encryptBytes and Base64-encodes the joined bytes.
 */
package unnamed;

import com.syvivo.eng.core.Base64Util;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class CryptoHelper {
    static {
        try {
            // If create throws, the exception is only logged, keyProvider stays null and initKey
            // is not called.
            keyProvider = KeyProvider.create();
            initKey();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            FotaLog.logger.exception(e);
        }
    }

    public static void initKey() {
        try {
            // If this encryption throws, keyBytes keeps its previous value because the exception
            // is only logged.
            keyBytes = AesCipher2.encrypt(keyProvider.getEncodedKey());
        } catch (IllegalBlockSizeException|BadPaddingException e) {
            FotaLog.logger.exception(e);
        }
    }

    public static String encryptString(String plainText) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] plainBytes = plainText.getBytes(Charset.defaultCharset());
        return new String(
                Base64Util.encode(encryptBytes(plainBytes)),
                Charset.defaultCharset()
        );
    }

    public static byte[] encryptBytes(byte[] plainBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] encryptedBytes = keyProvider.encrypt(plainBytes);
        // Output is keyBytes followed by the ciphertext, so a reader must split at the length of
        // keyBytes.
        return ByteArrayUtils.concat(keyBytes, encryptedBytes);
    }

    private static byte[] keyBytes;
    private static KeyProvider keyProvider;
}
