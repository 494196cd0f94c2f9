/*
 * Thin alias that forwards each key to ResourceUtil.getString.
 */
package com.qihoo.obfuscate;

/** The pay screens' name for the one string table (ResourceUtil). */
public final class PayStrings {

    public static String get(PayStringKeys key) {
        return ResourceUtil.getString(key);
    }
}
