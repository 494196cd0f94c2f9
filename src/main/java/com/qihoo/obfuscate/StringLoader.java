/*
 * Passes a StringKey straight to LocalizedStrings and returns its text unchanged.
 */
package com.qihoo.obfuscate;

/**
 * Another name of LocalizedStrings.
 */
public final class StringLoader {

    public static String get(StringKey key) {
        return LocalizedStrings.get(key);
    }
}
