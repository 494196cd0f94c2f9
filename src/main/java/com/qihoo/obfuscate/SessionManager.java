/*
 * Ends the session by clearing the user id and qt and putting new empty cookies into Session.
 */
package com.qihoo.obfuscate;

/**
 * Ends the signed-in user's session.
 */
public final class SessionManager {

    public static void reset() {
        Session.userId = null;
        Session.qt = null;
        // A new array is assigned, so an array obtained earlier from getCookies keeps its old
        // values.
        Session.cookies = new String[] { "", "" };
    }
}
