/*
 * Keeps the bind-intent strings in a public, non-final array in the order package, service class,
 * action.
 */
package com.qihoo.obfuscate;

/**
 * The app-store app's account service: package, service class and action of the bind intent.
 */
public final class AppStoreServiceInfo {

    public static String[] bindInfo = { "com.example.appstore", "com.example.appstore.account.AccountService",
            "com.example.appstore.action.ACCOUNT_SERVICE" };
}
