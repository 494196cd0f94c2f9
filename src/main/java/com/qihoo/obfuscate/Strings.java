/*
 * One static call with no state; the text comes back from ResourceUtil as it is.
 */
package com.qihoo.obfuscate;

/**
 * Looks StringIds texts up in the one string table of ResourceUtil.
 */
public final class Strings {

    public static String getString(StringIds key) {
        return ResourceUtil.getString(key);
    }
}
