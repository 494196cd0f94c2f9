package com.qihoo.obfuscate;

/**
 * Another name of Logger's message-less log call.
 */
public final class DebugLog {

    public static void log() {
        Logger.dump();
    }

    public static void print() {
        Logger.dump();
    }

    public static void logLoad() {
        Logger.dump();
    }

    public static void trace() {
        Logger.dump();
    }
}
