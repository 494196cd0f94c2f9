package com.qihoo.obfuscate;

import org.json.JSONException;

/**
 * Told of a successful login, before the login screen hands the answer to the game.
 */
public interface LoginResultHandler {

    /** json is the server's whole answer, user part included. */
    void onLoginSuccess(String json, String userName) throws JSONException;
}
