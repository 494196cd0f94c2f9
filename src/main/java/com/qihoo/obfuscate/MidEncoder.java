/*
 * Hashes the UTF-8 bytes of the text with MD5 and writes the 16-byte digest as 32 lower-case hex
 * characters.
 */
package com.qihoo.obfuscate;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns the device id into the mid parameter: its MD5 digest in lower-case hex. The request
 * signature uses the same digest.
 */
public final class MidEncoder {

    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask and %02x give every byte exactly two characters: -1 becomes "ff" and 10
                // becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this exception is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
