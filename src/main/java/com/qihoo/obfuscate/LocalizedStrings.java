/*
 * A static pass-through to ResourceUtil.getString, with no caching or state of its own.
 */
package com.qihoo.obfuscate;

/**
 * Looks StringKey texts up in the one string table of ResourceUtil.
 */
public final class LocalizedStrings {

    public static String get(StringKey key) {
        return ResourceUtil.getString(key);
    }
}
