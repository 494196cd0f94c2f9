/*
 * Reads a host meta-data value through DisplayUtils.getGameValue and parses it after trimming: "
 * 42 " gives 42, while "4.2" or "abc" gives 0.
 */
package com.qihoo.obfuscate;

import android.content.Context;

/**
 * The SDK's settings that the host gives in its application meta-data, read as numbers.
 */
public final class ConfigReader {

    /** The setting as a number; 0 when the host gives none or it is not a number. */
    public static int getInt(Context context, String key) {
        String value = DisplayUtils.getGameValue(context, key);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
