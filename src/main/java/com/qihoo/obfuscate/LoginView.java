package com.qihoo.obfuscate;

import java.util.Map;

/**
 * The account login view as the login layer uses it.
 */
public interface LoginView {

    /** The answer of the phone check: "result" holds the server's JSON. */
    void onPhoneCheckResult(Map result);

    /** Fills in the account and logs in. */
    void loginWith(String name, String password, String loginType, boolean isLocalPhone);

    /** True when the view used the back key itself. */
    boolean handleBack();
}
