/*
 * Holds one random 128-bit AES key and encrypts byte arrays with it in CBC mode with PKCS5
 * padding. create builds the instance and calls init, which generates the key from the shared
 * SHA1PRNG random. encrypt reuses that random for IVs and uses the single Cipher. It is
 * synchronized so concurrent callers cannot interleave init and doFinal on that shared Cipher.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class KeyProvider {
    private Key key;
    private Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    private SecureRandom random = SecureRandom.getInstance("SHA1PRNG");

    /**
     * The field initializers look up the Cipher and SecureRandom, so the constructor can throw
     * their lookup exceptions; callers go through create so the key is set before use.
     */
    private KeyProvider() throws NoSuchAlgorithmException, NoSuchPaddingException {
    }

    public static KeyProvider create() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return new KeyProvider().init();
    }

    public KeyProvider init() throws NoSuchAlgorithmException {
        this.key = generateKey();
        return this;
    }

    public byte[] getEncodedKey() {
        return key.getEncoded();
    }

    private Key generateKey() throws NoSuchAlgorithmException {
        KeyGenerator instance = KeyGenerator.getInstance("AES");
        instance.init(128, random);
        return instance.generateKey();
    }

    // Encrypts with a fresh random IV and returns the IV followed by the ciphertext.
    public synchronized byte[] encrypt(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] iv = new byte[cipher.getBlockSize()];
        random.nextBytes(iv);
        // The IV is one block (16 bytes for AES), so output is 16 IV bytes then ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        // Example: 20 bytes of data pad to 32 bytes of ciphertext, so the result is 48 bytes.
        return ByteArrayUtils.concat(iv, cipher.doFinal(data));
    }
}
