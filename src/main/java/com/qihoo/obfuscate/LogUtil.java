package com.qihoo.obfuscate;

/**
 * Another name of Logger's debug log.
 */
public final class LogUtil {

    public static void debug(String tag, String msg) {
        Logger.d(tag, msg);
    }
}
