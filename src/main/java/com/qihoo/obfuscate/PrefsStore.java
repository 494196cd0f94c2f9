/*
 * Keeps the login's strings and flags in one private preferences file. Each call takes a Context
 * and remembers its application context, so that remove, which has no Context, can reach the same
 * file later. Writes use apply, which returns at once and writes to disk in the background.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login's values kept in the app's preferences (file "gamecenter_sdk_login").
 */
public final class PrefsStore {

    private static final String FILE = "gamecenter_sdk_login";

    private static final String LAST_ACCOUNT = "last_account";

    /** The application context of the last call, for the callers that have none. */
    private static Context appContext;

    /**
     * Every read and write goes through here, so the remembered context is always the one from the
     * latest call.
     */
    static SharedPreferences prefs(Context context) {
        appContext = context.getApplicationContext();
        return appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Gives null when the key has never been stored.
        return prefs(context).getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void saveLastAccount(Context context, String name) {
        putString(context, LAST_ACCOUNT, name);
    }

    /** Removes the key, if a context has been seen. */
    static void remove(String key) {
        // Before any call with a Context there is nothing to remove from, so the call does
        // nothing.
        if (appContext != null) {
            prefs(appContext).edit().remove(key).apply();
        }
    }
}
