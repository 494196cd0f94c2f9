/*
 * A static helper with no state; NO_WRAP keeps the output on one line, so "ab" becomes "YWI=" with
 * no trailing newline.
 */
package com.qihoo.obfuscate;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes a request value for the wire: Base64 of its UTF-8 bytes, without line breaks. */
public final class StringEncoder {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
