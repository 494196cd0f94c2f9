/*
 * Maps a string key to its text by returning the enum constant's name.
 */
package com.qihoo.obfuscate;

/**
 * The one string table. The texts are kept out of the code, so each key stands for itself: its
 * text is its own name. Needs no Context, so static initializers may call it.
 */
public final class ResourceUtil {

    public static String getString(Enum<?> key) {
        // For example, StringRes.network_not_connected gives "network_not_connected".
        return key.name();
    }
}
