/*
 * Subclasses get the answer of LoginParams.login through onLoginResult. cancelled is a plain
 * public flag that this class never reads itself.
 */
package com.qihoo.obfuscate;

import org.json.JSONObject;

/**
 * The answer of one login request, on the UI thread. A cancelled callback is one whose answer is
 * no longer wanted.
 */
public abstract class LoginCallback {

    public boolean cancelled;

    public LoginCallback() {
    }

    /** json is null when the server gave no answer. */
    public abstract void onLoginResult(LoginRequest request, JSONObject json);
}
