package com.qihoo.obfuscate;

import android.content.Context;

/**
 * The SDK's settings as the server last sent them. Until a reply is applied, the defaults of
 * UserConfig hold.
 */
public final class PayConfig {

    public static UserConfig userConfig = new UserConfig();

    public static String getBbsUrl(Context context) {
        return userConfig.bbsUrl;
    }
}
