/*
 * encrypt is the only operation. It draws a fresh IV from a shared SecureRandom, encrypts the
 * data, and packs IV and cipher text into one Base64 text. A receiver splits that text again at
 * byte 16.
 */
package com.qihoo.obfuscate;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of a request's data with its session key, despite the name: AES in CBC
 * mode with PKCS#5 padding, the key being the UTF-8 bytes of the session key (16, 24 or 32). The
 * result is the random 16-byte IV followed by the cipher text, in Base64.
 */
public final class HashUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The Base64 text of data encrypted with key, or null for null data. */
    public static String encrypt(String data, String key) {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            // A new IV for each call means the same data and key give a different text every time.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A key of any other UTF-8 byte length makes init throw, which ends as
            // IllegalStateException; DisplayUtils.randomKey gives 16 bytes.
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + cipherText.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(cipherText, 0, out, iv.length, cipherText.length);
            // 10 data bytes pad to 16 cipher bytes; with the 16 IV bytes that is 32 bytes, which
            // NO_WRAP turns into 44 Base64 characters with no line breaks.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
