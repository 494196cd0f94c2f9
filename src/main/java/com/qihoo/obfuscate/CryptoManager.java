/*
 * Lazily builds one instance whose RSA public key is decoded once from the embedded X.509 Base64
 * string. encrypt splits the UTF-8 bytes into chunks, encrypts each as its own PKCS#1 block and
 * Base64-encodes the joined blocks without line breaks. Key and cipher errors become
 * IllegalStateException.
 */
package com.qihoo.obfuscate;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts what only the server may read (the pay cookies, a request's session key) with the
 * server's RSA public key: PKCS#1 blocks of at most 117 bytes, joined, in Base64.
 */
public final class CryptoManager {

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDcea4Z68CYZ1P0vbnSeHol0UanYS4ZHSqqAWSaDU2iuq0L4I9u/jQF9heK3s7IR2f2Y0L46h317xT4qJioyGgdWmtt4COKkpnsXywNm1iZPAIxHdncu4TkhfLcziBJolLii7/8rUuSCvU/NN6RupyYUpsnUuF/9wgl/TvN3GFviQIDAQAB";

    /**
     * Each chunk must fit the PKCS#1 v1.5 padding limit, which is the key's length in bytes minus
     * 11.
     */
    private static final int BLOCK = 117;

    private static CryptoManager instance;

    private final PublicKey key;

    private CryptoManager() throws GeneralSecurityException {
        key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
    }

    /**
     * Synchronized, so concurrent first calls build only one instance. If the key fails, instance
     * stays null and every call throws.
     */
    public static synchronized CryptoManager getInstance() {
        if (instance == null) {
            try {
                instance = new CryptoManager();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** The Base64 cipher text of the UTF-8 text, or null for null. */
    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // The i == 0 term makes empty text still give one encrypted block. Example: 250 bytes
            // give chunks 0–116, 117–233 and 234–249 (16 bytes), so three blocks.
            for (int i = 0; i < plain.length || i == 0; i += BLOCK) {
                cipher.init(Cipher.ENCRYPT_MODE, key);
                // Each chunk is encrypted independently, so the output grows by one key-length
                // block per chunk.
                byte[] block = cipher.doFinal(plain, i, Math.min(BLOCK, plain.length - i));
                out.write(block, 0, block.length);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
