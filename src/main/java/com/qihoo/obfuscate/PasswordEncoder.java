/*
 * Hands the text straight to the CryptoManager singleton, with no empty or null check of its own.
 */
package com.qihoo.obfuscate;

/**
 * The password as the login request carries it: encrypted for the server with CryptoManager. An
 * empty password is encrypted too, so that a saved account (filled with an empty password) passes
 * the login button's check and logs in with its saved qt.
 */
public final class PasswordEncoder {

    public static String encode(String password) {
        return CryptoManager.getInstance().encrypt(password);
    }
}
