/*
 * Single-method callback for a loaded list of account names.
 */
package com.qihoo.obfuscate;

/**
 * The account names the server keeps for the game, newest first; null when there is no answer.
 */
public interface UserNamesCallback {
    void onUserNamesLoaded(String[] names);
}
