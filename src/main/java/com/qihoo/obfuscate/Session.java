/*
 * Holds the signed-in user's state in static fields that every part of the code reads and writes.
 * There is no locking.
 */
package com.qihoo.obfuscate;

/**
 * The signed-in user, for every part of the plug-in: the login fills it, the other parts read it.
 */
public final class Session {

    /** The user's id, or null before a login. */
    public static String userId;

    /**
     * Holds some login data; nothing in this class reads or writes it.
     */
    public static Object info;

    /** The login's qt, kept for the next automatic login. */
    public static String qt;

    /** The user's cookies, "Q=..." and "T=..."; an entry is empty when there is none. */
    public static String[] cookies = { "", "" };

    public static String getQt() {
        return qt;
    }

    public static String[] getCookies() {
        // Returns the live array, so any change a caller makes to it shows up in Session.
        return cookies;
    }
}
