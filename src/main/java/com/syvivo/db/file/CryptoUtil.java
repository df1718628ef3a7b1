/*
 * Encrypts and decrypts strings with AES, using either a fixed 16-byte key built by tableString
 * when the key argument is empty, or a 128-bit key generated from a SecureRandom seeded with the
 * key string. Every public encrypt and decrypt entry point routes through cipherBytes. Failures
 * are logged and come back as null from encrypt and as an empty string from the other three.
 * getDbKey separately fetches a key string from XJNIAdapter.
 */
package com.syvivo.db.file;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import com.jni.XJNIAdapter;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import unnamed.FotaLog;

public class CryptoUtil {
   public static byte[] encrypt(String text, String key) {
      byte[] tmp = null;

      try {
         // A null text throws here and is caught, so the caller gets null, the same result as any
         // failure inside cipherBytes.
         tmp = cipherBytes(text.getBytes(Charset.defaultCharset()), 1, key);
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
      }

      return tmp;
   }

   public static String decrypt(byte[] bytes, String key) {
      try {
         byte[] tmp = cipherBytes(bytes, 2, key);
         // cipherBytes catches its own errors and returns null, so this null check, not the catch,
         // is what turns a wrong key or corrupt ciphertext into an empty string.
         return tmp != null ? new String(tmp, Charset.defaultCharset()) : "";
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
         return "";
      }
   }

   // cipherMode 1 encrypts, 2 decrypts; an empty key selects the built-in key.
   @SuppressLint({"GetInstance"})
   private static byte[] cipherBytes(byte[] data, int cipherMode, String key) {
      byte[] encryptedText = null;

      try {
         if (TextUtils.isEmpty(key)) {
            // A bare "AES" leaves mode and padding to the provider default, and data encrypted on
            // one key path cannot be decrypted on the other.
            Cipher cipher = Cipher.getInstance("AES");
            Key k = new SecretKeySpec(
                  tableString(0x172c, 16).getBytes(Charset.defaultCharset()), "AES");
            cipher.init(cipherMode, k);
            encryptedText = cipher.doFinal(data);
         } else {
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            // The seed is set before keyGenerator.init, so the 128 key bits are drawn from a
            // stream seeded with the key string's bytes rather than with fresh entropy.
            secureRandom.setSeed(key.getBytes(Charset.defaultCharset()));
            keyGenerator.init(128, secureRandom);
            Key k = new SecretKeySpec(keyGenerator.generateKey().getEncoded(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(cipherMode, k);
            encryptedText = cipher.doFinal(data);
         }
      } catch (Exception e) {
         // Any failure, including an unknown algorithm or provider name, ends here and the method
         // returns null.
         FotaLog.TAG.printLine(e.toString());
      }

      return encryptedText;
   }

   // Builds a string of len characters by walking the state table with the low bits of value.
   private static String tableString(int value, int len) {
      byte[] dst = new byte[len];
      int[][] state_engine = new int[][]{{11, 0}, {0, 4}, {8, 15}, {11, 2}, {0, 3}, {9, 0}, {15, 0}, {0, 0}, {5, 0}, {0, 0}, {0, 0}, {1, 6}, {0, 0}, {3, 13}, {0, 0}, {2, 13}};
      char[][] table = new char[][]{{'s', '3'}, {'v', 'n'}, {'1', '9'}, {'m', '0'}, {'e', 'c'}, {'3', 'B'}, {'7', 'N'}, {'k', '2'}, {'2', 'C'}, {'a', 'C'}, {'J', '2'}, {'y', 'l'}, {'8', 'd'}, {'1', '0'}, {'A', '^'}, {'7', '0'}};
      int state = 0;

      for(int i = 0; i < len; ++i) {
         // Bits are consumed from the lowest upward, so with value 0b10 and len 2 the first step
         // reads 0 and the second reads 1; once a non-negative value is shifted to zero, every
         // later step reads 0.
         int bits = value & 0x1;
         value >>= 1;
         dst[i] = (byte)table[state][bits];
         state = state_engine[state][bits];
      }

      return new String(dst, Charset.defaultCharset());
   }

   public static String encryptToBase64(String text, String key) {
      String result = "";
      // A null text returns "" without touching the cipher, unlike encrypt, which returns null in
      // that case.
      if (text != null) {
         try {
            byte[] encryptedBytes = cipherBytes(text.getBytes(Charset.defaultCharset()), 1, key);
            if (encryptedBytes != null) {
               // Flag 0 is Base64.DEFAULT, which wraps long output and appends a newline;
               // decryptFromBase64 decodes with the same flag.
               result = Base64.encodeToString(encryptedBytes, 0);
            }
         } catch (Exception e) {
            FotaLog.TAG.printLine(e.toString());
         }
      }

      return result;
   }

   public static String decryptFromBase64(String text, String key) {
      try {
         // Malformed Base64 input throws from decode and is caught below, giving "".
         byte[] decodedBytes = cipherBytes(Base64.decode(text, 0), 2, key);
         return decodedBytes != null ? new String(decodedBytes, Charset.defaultCharset()) : "";
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
         return "";
      }
   }

   public static String getDbKey() {
      String tmp = null;

      try {
         tmp = XJNIAdapter.getDBkey();
      } catch (Throwable e) {
         // Catching Throwable also covers Errors, not just exceptions; on any failure the method
         // returns null.
         e.printStackTrace();
      }

      return tmp;
   }
}
