/*
 * Passes a StringIds key straight to Strings, which asks ResourceUtil for the text.
 */
package com.qihoo.obfuscate;

/**
 * Another name of Strings.
 */
public final class StringResources {

    public static String getString(StringIds key) {
        return Strings.getString(key);
    }
}
