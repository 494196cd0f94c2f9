/*
 * Delegates straight to Logger.dump, so it logs exactly what that method logs.
 */
package com.qihoo.obfuscate;

/**
 * Another name of Logger's message-less log call.
 */
public final class DebugLog {

    public static void log() {
        Logger.dump();
    }
}
