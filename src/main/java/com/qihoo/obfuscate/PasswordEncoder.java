package com.qihoo.obfuscate;

/**
 * The password as the login request carries it: encrypted for the server with CryptoManager.
 * An empty password stays empty, so that the login button sees it missing.
 */
public final class PasswordEncoder {

    public static String encode(String password) {
        if (password == null || password.length() == 0) {
            return "";
        }
        return CryptoManager.getInstance().encrypt(password);
    }
}
