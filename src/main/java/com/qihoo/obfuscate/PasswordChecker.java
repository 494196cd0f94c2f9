/*
 * Compares each character code with the one before it and keeps three flags, which hold only if
 * every step is 0, +1 or -1.
 */
package com.qihoo.obfuscate;

/**
 * Passwords too easy to guess: one character repeated, or a run of consecutive characters up or
 * down ("123456", "abcdef", "654321").
 */
public final class PasswordChecker {

    public static boolean isWeak(String password) {
        // "" and one-character passwords count as weak.
        if (password == null || password.length() < 2) {
            return true;
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < password.length(); i++) {
            // Steps are differences of char codes, so "9:" counts as ascending because ':' follows
            // '9'. A single step of 2, as in "1235", clears all three flags.
            int step = password.charAt(i) - password.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return same || up || down;
    }
}
